/*
 * Internal serializable payload pairing a required providerId with a required bookeeContext
 * string.
 */
package de.talnolor.booking.service

import kotlinx.serialization.Serializable

@Serializable
internal data class FlashVehicleRequestDto(
    val providerId: String,
    val bookeeContext: String
)
