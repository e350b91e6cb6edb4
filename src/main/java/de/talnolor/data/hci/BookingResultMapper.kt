/*
 * Converts an HCI BookingResult into a TariffBookingResult. The booking and common parts are
 * mapped only when they are present, and fv is passed through unchanged.
 */
package de.talnolor.data.hci

import de.talnolor.data.TariffBookingResult
import de.talnolor.hci.model.BookingResult

class BookingResultMapper {

    companion object {
        fun toBookingResult(bookingResult: BookingResult): TariffBookingResult {
            return TariffBookingResult(bookingResult.booking?.let { BookingObjectGroupMapper.mapBookingObjectGroup(it) }, bookingResult.common?.let { FareSetMapper.mapFareSet(it) }, bookingResult.fv)
        }
    }

}
