package de.talnolor.booking.service

import kotlinx.serialization.Serializable
import unnamed.TripInfo

/**
 * State of a taxi ride (Gefos) as reported in the usage: when and where it started and ended.
 */
@Serializable
data class GefosStateProperties(
    override val startTime: String? = null,
    override val endTime: String? = null,
    override val startLocation: GeoLocation? = null,
    override val endLocation: GeoLocation? = null
) : BookingStateResponseProperties(), TripInfo
