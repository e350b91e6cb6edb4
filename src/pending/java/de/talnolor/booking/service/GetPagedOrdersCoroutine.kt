/*
 * Requests one page of orders from the URL in token with the service's default headers and page,
 * pageSize and orderBy query parameters, returning the decoded OrdersListResponseDto as
 * Result.Success.
 */
package de.talnolor.booking.service

import de.talnolor.utils.Result
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.ktor.http.takeFrom

/**
 * Coroutine for fetching a paged overview over the bookings
 */
internal class GetPagedOrdersCoroutine(
    private val pageNumber: Int,
    private val pageSize: Int,
    private val service: BookingService,
    private val token: String
) {

    suspend fun run(): Result<OrdersListResponseDto> {
        val pageRequestDto = PageRequestDto(pageNumber, pageSize, OrderBy.DESC)
        val response = service.client.get<OrdersListResponseDto> {
            // Set before the parameters, since takeFrom replaces the URL's query string.
            url.takeFrom(token)
            service.defaultHeaders(this)
            parameter("page", pageRequestDto.page)
            parameter("pageSize", pageRequestDto.pageSize)
            parameter("orderBy", pageRequestDto.orderBy)
        }

        return Result.Success(response)
    }
}
