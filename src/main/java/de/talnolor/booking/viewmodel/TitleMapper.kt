/*
 * Maps booking state properties to their title text, giving null when no properties are present.
 */
package de.talnolor.booking.viewmodel

import de.talnolor.booking.service.NextbikeBookingStateProperties

import unnamed.ValueMapper

internal class TitleMapper : ValueMapper<NextbikeBookingStateProperties?, String?> {
    override fun apply(value: NextbikeBookingStateProperties?): String? {
        return value?.title
    }
}
