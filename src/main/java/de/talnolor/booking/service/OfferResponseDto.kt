/*
 * Serializable offer response whose fields all default to null when absent.
 */
package de.talnolor.booking.service

import kotlinx.serialization.Serializable

@Serializable
data class OfferResponseDto(
    val id: String? = null,
    val expires: String? = null,
    val offers: List<OfferDto>? = null
)
