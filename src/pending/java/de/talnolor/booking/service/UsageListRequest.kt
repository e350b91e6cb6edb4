/*
 * Sends one request with a caller-chosen URL, method and optional body, decoding the reply as
 * UsageListDto wrapped in Result.Success.
 */
package de.talnolor.booking.service

import de.talnolor.utils.Result
import io.ktor.client.request.request
import io.ktor.client.request.url
import io.ktor.http.HttpMethod

internal class UsageListRequest(
    private val service: BookingService,
    private val url: String,
    private val method: HttpMethod,
    private val body: Any?,
) {

    suspend fun execute() = Result.Success(service.client.request<UsageListDto> {
        // The qualifier is needed because the request builder's own url, method and body would
        // shadow these fields.
        url(this@UsageListRequest.url)
        method = this@UsageListRequest.method
        service.defaultHeaders(this)
        // A null body leaves the request body unset.
        this@UsageListRequest.body?.let {
            body = it
        }
    })
}
