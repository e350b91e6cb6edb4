/*
 * Serializable response with one optional invoice download URL, which defaults to null when
 * omitted.
 */
package de.talnolor.booking.service

import kotlinx.serialization.Serializable

@Serializable
data class InvoicePdfResponseDto(
    val invoiceDownloadUrl: String? = null,
)
