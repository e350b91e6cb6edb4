package de.talnolor.booking.service

import de.talnolor.utils.Result
import io.ktor.client.call.receive
import io.ktor.client.features.ResponseException

/**
 * Coroutine for handling client errors by reading the error body of the failed response
 */
internal class ErrorHandlingCoroutine(private val exception: ResponseException) {

    /**
     * Reads the failed response's body as a nullable ErrorDto and wraps it in a BookingException.
     */
    suspend fun run() = Result.Failure(BookingService.BookingException(exception.response.call.receive<ErrorDto?>()))
}
