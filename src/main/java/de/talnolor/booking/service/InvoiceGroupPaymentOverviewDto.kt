/*
 * Summarizes payment for one invoice group as a serializable record that pairs its total with its
 * slim invoice list.
 */
package de.talnolor.booking.service

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

/**
 * Decoding needs createdAt, groupId, customerId, status, total and invoices, while the other
 * fields default to null when absent.
 */
@Serializable
data class InvoiceGroupPaymentOverviewDto(
    val createdAt: String,
    val groupId: String,
    val customerId: String,
    val status: String,
    val total: Long,
    val taxRateShares: JsonObject? = null,
    val groupPeriod: InvoicePeriodDto? = null,
    val paymentOverviewLink: String? = null,
    val invoices: SlimInvoiceListDto,
)
