/*
 * Configures vehicle booking for Nextbike offers. It allows service-offer caching, supplies a
 * Nextbike offer request, and builds tariff text from the offer's integer properties.
 */
package de.talnolor.booking.viewmodel

import android.app.Application
import de.talnolor.booking.service.BookingService
import de.talnolor.booking.service.NextbikeOfferRequestDto
import de.talnolor.booking.service.OfferRequestParameters
import de.talnolor.booking.service.ServiceOfferDto

import unnamed.NextbikeFormatter

class NextbikeBookingViewModel(
        application: Application,
        service: BookingService
) : VehicleBookingViewModel(application, service) {

    override val allowServiceOfferCaching: Boolean
        get() = true

    /**
     * Interval and price are required and their absence yields null; free time defaults to 0, e.g.
     * interval 1800, price 150, no free time calls formatTariff(0, 150, 1800).
     */
    override fun formatTariffInfo(serviceOffer: ServiceOfferDto): String? {
        val interval = getIntProperty(serviceOffer, "rentalRunningIntervalInSec")
        val price = getIntProperty(serviceOffer, "rentalRunningPrice")

        if (interval == null || price == null) {
            return null
        }

        return formatter.formatTariff(
                getIntProperty(serviceOffer, "rentalFreeTimeInSec") ?: 0,
                price.toInt(),
                interval.toInt()
        )
    }

    val formatter = NextbikeFormatter(application)
    override val offerRequestDto = NextbikeOfferRequestDto("", OfferRequestParameters())
}
