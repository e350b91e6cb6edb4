/*
 * Serializable response that pairs a PageResponseDto with the InvoiceGroupPaymentOverviewDto items
 * it lists.
 */
package de.talnolor.booking.service

import kotlinx.serialization.Serializable

@Serializable
data class InvoiceGroupPaymentOverviewResponse(
    val page: PageResponseDto,
    val items: List<InvoiceGroupPaymentOverviewDto>
)
