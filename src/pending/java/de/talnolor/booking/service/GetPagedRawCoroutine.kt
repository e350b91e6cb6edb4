/*
 * Sends the same paged GET as the typed variants but decodes the body as Any, leaving its shape to
 * the caller, and returns it as Result.Success.
 */
package de.talnolor.booking.service

import de.talnolor.utils.Result
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.ktor.http.takeFrom

/**
 * Coroutine for fetching a paged overview over the bookings
 */
internal class GetPagedRawCoroutine(
    private val pageNumber: Int,
    private val pageSize: Int,
    private val service: BookingService,
    private val token: String
) {

    suspend fun run(): Result<Any> {
        val pageRequestDto = PageRequestDto(pageNumber, pageSize, OrderBy.DESC)
        val response = service.client.get<Any> {
            url.takeFrom(token)
            service.defaultHeaders(this)
            parameter("page", pageRequestDto.page)
            parameter("pageSize", pageRequestDto.pageSize)
            parameter("orderBy", pageRequestDto.orderBy)
        }
        // Exceptions thrown by the client call are not caught, so this never returns a failure
        // itself.
        return Result.Success(response)
    }
}
