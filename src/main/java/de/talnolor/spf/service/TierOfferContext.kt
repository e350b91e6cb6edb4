/*
 * Request properties with lat, lng and vehicleId, all required when decoding because none has a
 * default.
 */
package de.talnolor.spf.service

import kotlinx.serialization.Serializable

@Serializable
data class TierOfferContext(
    val lat: Double,
    val lng: Double,
    val vehicleId: String
): OfferRequestProperties()
