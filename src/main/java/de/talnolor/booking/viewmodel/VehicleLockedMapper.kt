/*
 * Maps booking state properties to their vehicle-locked flag, giving null when no properties are
 * present.
 */
package de.talnolor.booking.viewmodel

import de.talnolor.booking.service.NextbikeBookingStateProperties

import unnamed.ValueMapper

internal class VehicleLockedMapper : ValueMapper<NextbikeBookingStateProperties?, Boolean?> {
    override fun apply(value: NextbikeBookingStateProperties?): Boolean? {
        return value?.vehicleLocked
    }
}
