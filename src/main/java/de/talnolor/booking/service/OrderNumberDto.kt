/*
 * Serializable wrapper for an order number, decoded as null when missing.
 */
package de.talnolor.booking.service

import kotlinx.serialization.Serializable

@Serializable
data class OrderNumberDto(
    val orderNumber: String? = null
)
