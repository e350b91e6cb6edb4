/*
 * Order item request that carries only a signed offer string, null when absent.
 */
package de.talnolor.booking.service

import kotlinx.serialization.Serializable

@Serializable
data class OrderItemRequestDto(
    val signedOffer: String? = null
)
