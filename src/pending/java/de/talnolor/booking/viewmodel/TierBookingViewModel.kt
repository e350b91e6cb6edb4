/*
 * Tier variant of vehicle booking. It builds a localized tariff text from the start price,
 * per-minute price and currency of an offer. It requests offers with one shared, parameter-free
 * request and allows service offers to be cached.
 */
package de.talnolor.booking.viewmodel

import android.app.Application
import de.talnolor.booking.R
import de.talnolor.booking.service.BookingService
import de.talnolor.booking.service.OfferRequestParameters
import de.talnolor.booking.service.ServiceOfferDto
import de.talnolor.booking.service.TierOfferRequestDto
import de.talnolor.utils.getCurrencyString

class TierBookingViewModel(application: Application, service: BookingService) : VehicleBookingViewModel(application, service) {

    // Offer request with an empty booking context and default parameters
    private val emptyOfferRequest = TierOfferRequestDto("", OfferRequestParameters())

    override val allowServiceOfferCaching = true

    /**
     * Needs all three properties, and both prices must parse as integers. For example, a currency
     * with rentalStartPrice "abc" returns null.
     */
    override fun formatTariffInfo(serviceOffer: ServiceOfferDto): String? {
        val currency = serviceOffer.getStringProperty("currency")
        val rentalStartPrice = serviceOffer.getIntProperty("rentalStartPrice")
        val rentalRunningPricePerMinute = serviceOffer.getIntProperty("rentalRunningPricePerMinute")
        return if (currency == null || rentalStartPrice == null || rentalRunningPricePerMinute == null) {
            null
        } else {
            appContext.getString(R.string.haf_xbook_tier_tariff_info,
                getCurrencyString(appContext, rentalStartPrice, currency),
                getCurrencyString(appContext, rentalRunningPricePerMinute, currency)
            )
        }
    }

    /**
     * Every call returns the same instance, so no request state varies between calls.
     */
    override fun getOfferRequestDto(): TierOfferRequestDto {
        return emptyOfferRequest
    }

}
