/*
 * Order request pairing an optional device id with order items; orderItems has no default, so
 * decoding fails without it.
 */
package de.talnolor.booking.service

import kotlinx.serialization.Serializable

@Serializable
data class OrderRequest(
    val deviceId: String? = null,
    val orderItems: List<OrderItemRequestDto>
)
