/*
 * Holds one invoice summary for kotlinx.serialization, where every field must be present when
 * decoding except properties, which defaults to null.
 */
package de.talnolor.booking.service

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

@Serializable
data class SlimInvoiceDto(
    val createdAt: String,
    val invoiceId: String,
    val issuerId: String,
    val providerId: String,
    val total: Int,
    val currency: String,
    val properties: JsonObject? = null
)
