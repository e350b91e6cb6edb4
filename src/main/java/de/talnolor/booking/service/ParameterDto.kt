/*
 * Serializable description of one parameter; every field defaults to null, so JSON lacking a key
 * still decodes.
 */
package de.talnolor.booking.service

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

@Serializable
data class ParameterDto(
    val name: String? = null,
    val description: String? = null,
    val type: String? = null,
    val required: Boolean? = null,
    val enumValues: List<JsonObject>? = null
)
