/*
 * Holds one service offer as a kotlinx-serializable record, with nested parameter and property
 * lists; every field defaults to null, so JSON missing any key still decodes.
 */
package de.talnolor.booking.service

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

/**
 * Requirements stay untyped JsonObject entries, so their inner structure is never checked during
 * decoding.
 */
@Serializable
data class ServiceOfferDto(
    val id: String? = null,
    val flow: String? = null,
    val name: String? = null,
    val description: String? = null,
    val product: String? = null,
    val provider: String? = null,
    val requirements: List<JsonObject>? = null,
    val price: Long? = null,
    val estimatedPrice: Boolean? = null,
    val currency: String? = null,
    val context: String? = null,
    val parameters: List<ParameterDto>? = null,
    val properties: List<ServiceOfferPropertyDto>? = null
)
