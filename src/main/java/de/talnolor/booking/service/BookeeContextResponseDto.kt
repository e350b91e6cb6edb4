/*
 * Serializable response pairing a providerId with a context string, both required when decoding.
 */
package de.talnolor.booking.service

import kotlinx.serialization.Serializable

@Serializable
data class BookeeContextResponseDto(
    val providerId: String,
    val context: String
)
