/*
 * Serializable offer-request payload; lat, lng and vehicleId have no defaults, so all are
 * required.
 */
package de.talnolor.booking.service

import kotlinx.serialization.Serializable

@Serializable
data class TierOfferContext(
    val lat: Double,
    val lng: Double,
    val vehicleId: String
) : OfferRequestProperties()
