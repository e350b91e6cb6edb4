/*
 * Fetches one page of the invoice group payment overview with an HTTP GET, sending paging and sort
 * order as query parameters and wrapping the decoded body in Result.Success.
 */
package de.talnolor.booking.service

import de.talnolor.utils.Result
import io.ktor.client.request.get
import io.ktor.client.request.parameter

internal class PagedOverviewRequest(
    private val page: Int,
    private val pageSize: Int,
    private val service: BookingService,
    private val url: String,
) {
    suspend fun execute(): Result<InvoiceGroupPaymentOverviewResponse> {
        // The sort order is always descending; only page and pageSize come from the caller.
        val requestDto = PageRequestDto(
            page = page,
            pageSize = pageSize,
            orderBy = OrderBy.DESC
        )
        return Result.Success(service.client.get<InvoiceGroupPaymentOverviewResponse>(url) {
            service.defaultHeaders(this)
            parameter("page", requestDto.page)
            parameter("pageSize", requestDto.pageSize)
            parameter("orderBy", requestDto.orderBy)
        })
    }
}
