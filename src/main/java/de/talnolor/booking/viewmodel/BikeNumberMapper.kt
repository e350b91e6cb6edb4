/*
 * Maps booking state properties to their bike number, giving null when no properties are present.
 */
package de.talnolor.booking.viewmodel

import de.talnolor.booking.service.NextbikeBookingStateProperties

import unnamed.ValueMapper

internal class BikeNumberMapper : ValueMapper<NextbikeBookingStateProperties?, String?> {
    override fun apply(value: NextbikeBookingStateProperties?): String? {
        return value?.bikeNumber
    }
}
