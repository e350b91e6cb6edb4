/*
 * Serializable description of one offer parameter; every field defaults to null, so keys missing
 * from the input decode as null.
 */
package de.talnolor.booking.service

import kotlinx.serialization.Serializable

@Serializable
data class OrderItemOfferParameterDto(
    val key: String? = null,
    val name: String? = null,
    val description: String? = null,
    val type: String? = null,
    val defaultValue: String? = null
)
