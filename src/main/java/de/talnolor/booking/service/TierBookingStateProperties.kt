/*
 * Serializable booking-state payload that also serves as TripInfo through its overridden trip
 * times and locations.
 */
package de.talnolor.booking.service

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import unnamed.TripInfo

/**
 * All fields default to null, so absent JSON keys still decode; startTime and endTime map to the
 * startedAt and endedAt keys.
 */
@Serializable
data class TierBookingStateProperties(
    val batteryLevel: Int? = null,
    @SerialName("startedAt")
    override val startTime: String? = null,
    @SerialName("endedAt")
    override val endTime: String? = null,
    override val startLocation: GeoLocation? = null,
    override val endLocation: GeoLocation? = null,
    val vehicleCode: Int? = null,
    val licensePlate: String? = null,
    val rentalId: String? = null
) : BookingStateResponseProperties(),
    TripInfo
