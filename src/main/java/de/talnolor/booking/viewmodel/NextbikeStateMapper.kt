/*
 * Pulls Nextbike state properties out of a usage, giving null when usage, descriptor2 or
 * properties are absent or of another type.
 */
package de.talnolor.booking.viewmodel

import de.talnolor.booking.service.NextbikeBookingStateProperties
import de.talnolor.booking.service.UsageDto

import unnamed.ValueMapper

internal class NextbikeStateMapper : ValueMapper<UsageDto?, NextbikeBookingStateProperties?> {
    override fun apply(value: UsageDto?): NextbikeBookingStateProperties? {
        return value?.descriptor2?.properties as? NextbikeBookingStateProperties?
    }
}
