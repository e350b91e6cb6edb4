/*
 * Converts one HciBookingObj into a TariffBookingObject. The four optional nested infos go through
 * their converter objects, and every other field is copied as it is.
 */
package de.talnolor.data.hci

import de.talnolor.data.TariffBookingObject
import de.talnolor.hci.model.HciBookingObj

class BookingMapper {
    companion object {
        fun mapBookingObject(bookingObject: HciBookingObj): TariffBookingObject {
            // Arguments are positional, so their order must match the TariffBookingObject
            // constructor. A nested info that is null stays null and is not converted.
            return TariffBookingObject(
                bookingObject.fareInfo?.let { FarePropertiesMapper.toFareProperties(it) },
                bookingObject.priceInfo?.let { FarePriceMapper.toFarePrice(it) },
                bookingObject.seatInfo?.let { FareValidityConverter.convertFareValidity(it) },
                bookingObject.travelerInfo?.let {
                    TemporalFareValidityConverter.convertTemporalFareValidity(
                        it
                    )
                },
                bookingObject.cityNumber,
                bookingObject.flagFlexible,
                bookingObject.fareSet,
                bookingObject.level,
                bookingObject.passenger,
                bookingObject.productId
            )
        }
    }
}
