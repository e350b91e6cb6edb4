/*
 * Fetches one page of the mobility overview with a GET to the URL held in token, adding the
 * service's default headers and paging parameters, and wraps the decoded MobilityOverviewResponse
 * in Result.Success.
 */
package de.talnolor.booking.service

import de.talnolor.utils.Result
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.ktor.http.takeFrom

/**
 * Coroutine for fetching a paged mobility overview
 */
internal class GetPagedMobilityCoroutine(
    private val pageNumber: Int,
    private val pageSize: Int,
    private val service: BookingService,
    private val token: String
) {

    suspend fun run(): Result<MobilityOverviewResponse> {
        // Order is always descending, so callers choose only the page number and page size.
        val pageRequestDto = PageRequestDto(pageNumber, pageSize, OrderBy.DESC)
        val response = service.client.get<MobilityOverviewResponse> {
            url.takeFrom(token)
            service.defaultHeaders(this)
            parameter("page", pageRequestDto.page)
            parameter("pageSize", pageRequestDto.pageSize)
            parameter("orderBy", pageRequestDto.orderBy)
        }

        return Result.Success(response)
    }
}
