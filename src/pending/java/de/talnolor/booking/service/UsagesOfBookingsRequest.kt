/*
 * Looks up usages for the given booking IDs, including inactive ones, by sending the IDs in the
 * body of a UsageListRequest.
 */
package de.talnolor.booking.service

import io.ktor.http.HttpMethod

internal class UsagesOfBookingsRequest(
    private val bookingIds: List<String>,
    private val service: BookingService,
) {
    /**
     * Because with makes the new UsageListRequest the receiver, execute() inside the block is the
     * UsageListRequest's execute.
     */
    suspend fun execute() = with(
        UsageListRequest(
            service = service,
            url = service.baseUrl + "/v1/usage/bookingIds",
            method = HttpMethod.b.c(),
            body = BookingIdsRequestDto(onlyActiveUsages = false, bookingIds = bookingIds),
        )
    ) {
        service.withErrorHandling {
            execute()
        }
    }
}
