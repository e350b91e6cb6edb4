package net.belteria.cibo.http.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Acknowledgement of an uploaded tracking bundle.
 */
@Serializable
data class TrackingBundleResponse(
    @SerialName("TripId") val tripId: String? = null,
)
