/*
 * Serializable booking-state properties that extend the shared response base with distance, note,
 * slot names and return places, and supply trip times and locations for TripInfo.
 */
package de.talnolor.booking.service

import kotlinx.serialization.Serializable
import unnamed.TripInfo

/**
 * Every field has a default, null except distanceInMeter at -1, so a payload that lacks any of
 * these fields still decodes.
 */
@Serializable
data class CasixBookingStateProperties(
    val distanceInMeter: Int = -1,
    val note: String? = null,
    val returnSlotName: String? = null,
    val currentSlotName: String? = null,
    val returnPlaces: List<ReturnPlace>? = null,
    override val startTime: String? = null,
    override val endTime: String? = null,
    override val startLocation: GeoLocation? = null,
    override val endLocation: GeoLocation? = null,
) : BookingStateResponseProperties(), TripInfo
