/*
 * Wraps a versioned HTTP JSON API for usage operations, entitlements and orders, with every path
 * built from the configured base URL. Each public call prepares a request, adds the shared
 * headers, executes it and decodes the body into a DTO, all inside withErrorHandling, which
 * returns a Result of Success, ServerError or Failure and rethrows cancellation. The entitlement
 * call checks status codes itself and returns the ETag as a cursor that callers can send back on
 * the next call.
 */
package de.talnolor.spf.service

import de.talnolor.booking.service.UsageDto
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.plugins.ResponseException
import io.ktor.client.plugins.expectSuccess
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.header
import io.ktor.client.request.prepareRequest
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.client.utils.EmptyContent
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode
import io.ktor.http.contentType
import io.ktor.http.ifNoneMatch
import io.ktor.http.isSuccess
import java.util.concurrent.CancellationException

@Suppress("TooManyFunctions")
class SpfService(
    private val config: SpfConfig,
    var httpClient: HttpClient
) {

    /**
     * The default lambda reads accessToken on every request, so later assignments take effect;
     * assigning a different provider means the field is no longer consulted.
     */
    var accessTokenProvider: suspend () -> String? = { accessToken }

    var accessToken: String? = null
    private val apiUrl: String = "${config.baseUrl}/api/b2c/m/v1"

    /**
     * If the error body cannot be decoded as ErrorDto, error is null but the HTTP status is still
     * reported.
     */
    private suspend fun buildServerError(response: HttpResponse): Result.ServerError {
        val error = try {
            response.body<ErrorDto>()
        } catch (ignored: Exception) {
            null
        }

        return Result.ServerError(response.status.value, error)
    }

    private suspend fun HttpRequestBuilder.defaultHeaders() {
        contentType(ContentType.Application.Json)
        // The Authorization header is only added when the provider returns a non-null token.
        accessTokenProvider()?.let { header(HttpHeaders.Authorization, "Bearer $it") }
        header(HttpHeaders.UserAgent, config.userAgent)
    }

    suspend fun request(
        provider: String,
        subject: OperationDto?
    ) = withErrorHandling {
        val response = httpClient.prepareRequest {
            url("$apiUrl/usage/$provider/operation")
            method = HttpMethod.Post
            defaultHeaders()
            // With a null subject the POST is sent with no body.
            subject?.let { setBody(it) }
        }.execute()

        response.body<OperationIdResponseDto>()
    }

    suspend fun getEntitlementList(deviceId: String?, authToken: String?) = withErrorHandling {
        val response = httpClient.prepareRequest {
            url("$apiUrl/entitlement")
            // Turning off Ktor's status validation lets the 404 and other statuses reach the
            // explicit checks below instead of being thrown during execute.
            expectSuccess = false

            defaultHeaders()

            if (deviceId != null) {
                header("x-spf-device-id", deviceId)
            }

            if (authToken != null) {
                // The cursor from an earlier Entitled result goes out as If-None-Match; a 304
                // reply is outside 200..299, so it is thrown below and becomes ServerError(304).
                ifNoneMatch(authToken)
            }

            method = HttpMethod.Post
            setBody(EntitlementRequestDto(config.entitlementParameter))
        }.execute()

        if (response.status == HttpStatusCode.NotFound) {
            // Only 404 maps to Unavailable; every other non-2xx status becomes a ServerError
            // through the private exception.
            return@withErrorHandling EntitlementResult.Unavailable
        }

        if (!response.status.isSuccess()) {
            throw ErrorResponseException(response)
        }

        val entitlements = response.body<MobileEntitlementMetaDataCollection>()
        // The cursor is null when the response carries no ETag header.
        val cursor = response.headers[HttpHeaders.ETag]

        return@withErrorHandling EntitlementResult.Entitled(entitlements, cursor)
    }

    suspend fun getUsageOperation(
        provider: String,
        operationId: String,
    ) = withErrorHandling {
        val response = httpClient.prepareRequest {
            url("$apiUrl/usage/$provider/operation/$operationId")
            method = HttpMethod.Get
            defaultHeaders()
            // GET calls still attach EmptyContent as the request body.
            setBody(EmptyContent)
        }.execute()

        response.body<UsageOperationDto>()
    }

    suspend fun getOperations(
        provider: String
    ) = withErrorHandling {
        val response = httpClient.prepareRequest {
            url("$apiUrl/usage/$provider/operation")
            method = HttpMethod.Get
            defaultHeaders()
            setBody(EmptyContent)
        }.execute()

        response.body<OperationsDto>()
    }

    suspend fun getOrder(orderId: String) = withErrorHandling {
        val response = httpClient.prepareRequest {
            url("$apiUrl/entitlement/$orderId/order")
            method = HttpMethod.Get
            defaultHeaders()
            setBody(EmptyContent)
        }.execute()

        response.body<OrderResponseDto>()
    }

    suspend fun getDynamicUsage(provider: String) = withErrorHandling {
        val response = httpClient.prepareRequest {
            url("$apiUrl/usage/$provider")
            method = HttpMethod.Get
            defaultHeaders()
            setBody(EmptyContent)
        }.execute()
        response.body<UsageDto>()
    }

    /** The usage of a booking with the provider's own details (see UsageProviderSerializer). */
    suspend fun getUsage(provider: String) = withErrorHandling {
        val response = httpClient.prepareRequest {
            url("$apiUrl/usage/$provider")
            method = HttpMethod.Get
            defaultHeaders()
            setBody(EmptyContent)
        }.execute()
        // This uses the same endpoint as getDynamicUsage but decodes the body as UsageProvider
        // instead of UsageDto.
        response.body<UsageProvider>()
    }

    private suspend fun <T> withErrorHandling(block: suspend () -> T): Result<T> {
        return try {
            Result.Success(block())
        } catch (e: CancellationException) {
            // cancellation is passed on to the caller
            throw e
        } catch (e: ErrorResponseException) {
            buildServerError(e.response)
        } catch (e: ResponseException) {
            // If the client validates responses, a failing status raises ResponseException, and it
            // is reported as a ServerError in the same way as the private exception.
            buildServerError(e.response)
        } catch (e: Exception) {
            // Any other error, such as a network or decoding failure, is wrapped as Failure rather
            // than thrown.
            Result.Failure(e)
        }
    }

    sealed class Result<out T> {
        class ServerError(val status: Int, val error: ErrorDto?) : Result<Nothing>() {
            /**
             * Only the first error's message is exposed; it is null when there is no ErrorDto or
             * its error list is empty.
             */
            val errorMessage: String? get() = error?.errors?.firstOrNull()?.message
        }

        class Success<out T>(val payload: T) : Result<T>()
        class Failure(val cause: Throwable) : Result<Nothing>()
    }

    /**
     * This exception is private, so it is only caught and converted inside withErrorHandling.
     */
    private class ErrorResponseException(val response: HttpResponse) : Exception()

    sealed class EntitlementResult {
        class Entitled(
            val entitlements: MobileEntitlementMetaDataCollection,
            val cursor: String?
        ) : EntitlementResult()

        object Unavailable : EntitlementResult()
    }

    companion object

}
