/*
 * Holds an order status reply; every field defaults to null, so even an empty JSON object decodes.
 */
package de.talnolor.booking.service

import kotlinx.serialization.Serializable

@Serializable
data class OrderStatusResponseDto(
    val orderStatus: String? = null,
    val orderPhase: String? = null,
    val bookings: List<String>? = null,
    val errors: List<Error>? = null,
)
