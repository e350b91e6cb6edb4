/*
 * Provider-specific offer details as a serializable OfferProperties subtype; every field defaults
 * to null, so absent keys decode as null.
 */
package de.talnolor.booking.service

import kotlinx.serialization.Serializable

@Serializable
data class NextbikeOfferProperties(
    val bikeType: String? = null,
    val bikeState: String? = null,
    val lockTypes: List<String>? = null,
    val rentalRunningPrice: Int? = null,
    val rentalRunningIntervalInSec: Int? = null,
    val rentalFreeTimeInSec: Int? = null
) : OfferProperties()
