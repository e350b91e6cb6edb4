package de.talnolor.booking.service

import kotlinx.serialization.Serializable

/**
 * The state of a nextbike rental as the booking service reports it: the bike, the texts to show,
 * whether the lock is closed and the price so far. Every field defaults to null, so missing keys
 * still decode.
 */
@Serializable
data class NextbikeBookingStateProperties(
    val bikeNumber: String? = null,
    val title: String? = null,
    val statusText: String? = null,
    val vehicleLocked: Boolean? = null,
    val price: UsagePriceDto? = null
) : BookingStateResponseProperties()
