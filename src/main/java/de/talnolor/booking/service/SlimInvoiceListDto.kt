/*
 * Wraps invoice summaries and a count, and either one may be missing from the input and then
 * decodes as null.
 */
package de.talnolor.booking.service

import kotlinx.serialization.Serializable

@Serializable
data class SlimInvoiceListDto(
    val items: List<SlimInvoiceDto>? = null,
    val totalItems: Long? = null
)
