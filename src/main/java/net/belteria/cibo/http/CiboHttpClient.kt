/*
 * Provides one configured HTTP client for the CiBo and tracking endpoints, with request logging
 * that masks the Authorization header, JSON request encoding and a default User-Agent. Every
 * request method follows the same path: send the request with the caller's bearer token, read the
 * whole body as text, probe that text for an embedded error object, then decode it into the
 * endpoint's response type. Exceptions are sorted by type, most specific first, into ErrorCode
 * values, and cancellation is rethrown. The client is built when the instance is constructed and
 * shared by all methods. Only checkIn and checkOut set a request timeout.
 */
package net.belteria.cibo.http

import io.ktor.client.HttpClient
import io.ktor.client.network.sockets.ConnectTimeoutException
import io.ktor.client.network.sockets.SocketTimeoutException
import io.ktor.client.plugins.DefaultRequest
import io.ktor.client.plugins.HttpRequestTimeoutException
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.plugins.ResponseException
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.logging.Logger
import io.ktor.client.plugins.logging.Logging
import io.ktor.client.plugins.timeout
import io.ktor.client.request.bearerAuth
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpStatusCode
import io.ktor.http.contentType
import io.ktor.serialization.kotlinx.json.json
import java.io.IOException
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.serialization.SerializationException
import kotlinx.serialization.decodeFromString
import net.belteria.cibo.Error
import net.belteria.cibo.ErrorCode
import net.belteria.cibo.configuration.Configuration2
import net.belteria.cibo.http.models.CheckInConfirmedPayload
import net.belteria.cibo.http.models.CheckInConfirmedResponse
import net.belteria.cibo.http.models.CheckInPayload
import net.belteria.cibo.http.models.CheckInResponse
import net.belteria.cibo.http.models.CheckOutPayload
import net.belteria.cibo.http.models.CheckOutResponse
import net.belteria.cibo.http.models.EntitlementResponse
import net.belteria.cibo.http.models.ErrorResponse
import net.belteria.cibo.http.models.MyTicketsRequest
import net.belteria.cibo.http.models.MyTicketsResponse
import net.belteria.cibo.http.models.TrackingBundleResponse
import net.belteria.cibo.i18n.CheckAction
import net.belteria.cibo.i18n.MessageTranslator
import net.belteria.cibo.util.failure
import net.belteria.common.logger.LazyLogger
import net.belteria.common.util.JsonConfig
import net.belteria.common.util.ScanContext
import net.belteria.tracking.Bundle

/**
 * Wraps one Ktor client for the CiBo and tracking endpoints and turns every outcome into a Result,
 * so callers never see the client's exceptions; only the caller's cancellation propagates. Each
 * failure becomes an Error carrying an ErrorCode and, where set, the check action used to word its
 * message.
 */
internal class CiboHttpClient(
    private val configuration: Configuration2,
    context: ScanContext,
) {
    /**
     * Created on first use from KtorLoggerSupplier. The Logging plugin below and every catch block
     * write through it, so all log output of this client goes to one place.
     */
    internal val logger: LazyLogger by lazy(KtorLoggerSupplier)

    /**
     * Built when the instance is constructed and reused by all six request methods, so the plugins
     * installed here apply to every request they send.
     */
    private var httpClient: HttpClient = HttpClient {
        // With this set, any non-2xx status throws ResponseException before the body is read. The
        // embedded-error probe in each method therefore only sees bodies of successful responses,
        // and status failures go to the ResponseException catch.
        expectSuccess = true

        install(Logging) {
            // Masks the Authorization header in logged requests, so the bearer token that each
            // method sets is not written to the debug log.
            sanitizeHeader { header -> header == HttpHeaders.Authorization }
            logger = object : Logger {
                override fun log(message: String) {
                    // Qualified with the class label because, inside the Logging block, an
                    // unqualified logger names the plugin's own property that is being assigned
                    // here. Plugin lines are forwarded at debug level.
                    this@CiboHttpClient.logger.debug { message }
                }
            }
        }
        // Installed with no default limits. The timeout blocks in checkIn and checkOut need this
        // plugin present to take effect, and the other methods set no request timeout of their
        // own.
        install(HttpTimeout)
        // Encodes setBody payloads as JSON using the shared JsonConfig settings. Responses do not
        // pass through this plugin; they are decoded by hand from the body text with the same Json
        // instance.
        install(ContentNegotiation) { json(JsonConfig.json) }
        // Adds the scan context's User-Agent to every request. The context is read only here and
        // is not kept as a field.
        install(DefaultRequest) { header(HttpHeaders.UserAgent, context.userAgent) }

    }

    /**
     * Posts the check-in payload with the caller's token and returns the decoded CheckInResponse,
     * or a failure whose message is worded for CheckAction.CheckIn.
     */
    suspend fun checkIn(payload: CheckInPayload?, token: String): Result<CheckInResponse> {
        val action = CheckAction.CheckIn
        try {
            val response = httpClient.post("${configuration.baseUrl}/CiBo/CiCo/CheckIn") {
                contentType(ContentType.Application.Json)
                bearerAuth(token)
                setBody(payload)
                timeout {
                    // Converting to whole milliseconds truncates the configured duration, so 1.5 s
                    // becomes 1500 and 2500.9 ms becomes 2500. The limit applies to this request
                    // only.
                    this.requestTimeoutMillis = configuration.checkInOutTimeout.inWholeMilliseconds
                }
            }

            // The body is read once into a string so that it can be decoded twice: first as an
            // error probe, then as the response type.
            val body: String = response.bodyAsText()
            // A successful response may still carry an error payload; every error except an
            // unconfirmed active check-in is reported as a failure.
            try {
                // Decoding to a nullable type lets a JSON null body, or one whose error is null,
                // fall through to the success decode. A body that doesn't fit ErrorResponse
                // throws, and the empty catch below discards that exception, which also falls
                // through.
                JsonConfig.json.decodeFromString<ErrorResponse?>(body)?.error?.let {
                    if (it.code != ErrorCode.ActiveCheckInWithoutConfirmation.code) {
                        // The failure keeps the server's raw code rather than the mapped
                        // ErrorCode. The mapped value is used only to pick the translated message.
                        val errorCode = ErrorCode.fromCode(it.code)
                        val errorMessage =
                            MessageTranslator.errorMessage(errorCode, action, it.code)

                        return Result.failure(
                            Error(
                                code = it.code,
                                message = errorMessage
                            )
                        )
                    }
                }
            } catch (ignore: Throwable) {}

            // Reached in three cases: no error object was found, the error was the unconfirmed
            // active check-in code, or the probe threw. If this decode fails, the
            // SerializationException catch returns InvalidResponse.
            return Result.success(JsonConfig.json.decodeFromString<CheckInResponse>(body))
        } catch (e: CancellationException) {
            // Rethrown so that coroutine cancellation still propagates. This catch must stay ahead
            // of the final Throwable catch, which would otherwise absorb it.
            throw e
        } catch (e: SocketTimeoutException) {
            // The three timeout catches sit ahead of IOException, so any of them that is an
            // IOException is still reported as RequestTimeOut rather than NoInternetConnection.
            logger.warnWithThrowable(e) { SocketTimeoutMessage }
            return Result.failure(Error(ErrorCode.RequestTimeOut, action))
        } catch (e: ConnectTimeoutException) {
            logger.warnWithThrowable(e) { ConnectTimeoutMessage }
            return Result.failure(Error(ErrorCode.RequestTimeOut, action))
        } catch (e: HttpRequestTimeoutException) {
            logger.warnWithThrowable(e) { HttpRequestTimeoutMessage }
            return Result.failure(Error(ErrorCode.RequestTimeOut, action))
        } catch (e: IOException) {
            logger.warnWithThrowable(e) { IOExceptionMessage }
            // Any other I/O failure, such as a refused connection, is reported as
            // NoInternetConnection.
            return Result.failure(Error(ErrorCode.NoInternetConnection, action))
        } catch (e: SerializationException) {
            logger.warnWithThrowable(e) { DeserializationFailureMessage }
            // Only the success decode can end up here, because the error probe swallows its own
            // exceptions.
            return Result.failure(Error(ErrorCode.InvalidResponse, action))
        } catch (e: ResponseException) {
            // Keeps the HTTP status and the exception text as an inner error. For a 404, the inner
            // code is 404 and the outer code is RequestFailed.
            val error = Error(
                code = e.response.status.value,
                message = e.message ?: ""
            )

            // Only 401 gets its own code. Every other non-2xx status, for example 403 or 500, maps
            // to RequestFailed.
            val errorCode = when (e.response.status) {
                HttpStatusCode.Unauthorized -> ErrorCode.Unauthorized
                else -> ErrorCode.RequestFailed
            }
            return Result.failure(Error(errorCode, action, error))
        } catch (e: Throwable) {
            // Catch-all for anything not matched above. Unlike the other branches, it passes no
            // check action.
            logger.warnWithThrowable(e) { OtherExceptionMessage }
            // The inner error exists only when the exception has a message.
            // IllegalStateException("x") yields an inner error with UnknownError's code and "x",
            // while an exception without a message yields none.
            val error = e.message?.let {
                Error(ErrorCode.UnknownError.code, it)
            }
            return Result.failure(Error(ErrorCode.RequestFailed, inner = error))
        }
    }

    /**
     * Mirrors checkIn against the CheckOut path and words failures for CheckAction.CheckOut.
     */
    suspend fun checkOut(payload: CheckOutPayload?, token: String): Result<CheckOutResponse> {
        val action = CheckAction.CheckOut
        try {
            val response = httpClient.post("${configuration.baseUrl}/CiBo/CiCo/CheckOut") {
                contentType(ContentType.Application.Json)
                bearerAuth(token)
                setBody(payload)
                // Uses the same configured checkInOutTimeout as checkIn, so one setting limits
                // both calls.
                timeout { requestTimeoutMillis = configuration.checkInOutTimeout.inWholeMilliseconds }
            }

            val body: String = response.bodyAsText()
            // A successful response may still carry an error payload; every error except an
            // unconfirmed active check-in is reported as a failure.
            try {
                // The unconfirmed active check-in code is let through here as well, so such a body
                // is decoded as CheckOutResponse.
                JsonConfig.json.decodeFromString<ErrorResponse?>(body)?.error?.let {
                    if (it.code != ErrorCode.ActiveCheckInWithoutConfirmation.code) {
                        val errorCode = ErrorCode.fromCode(it.code)
                        val errorMessage =
                            MessageTranslator.errorMessage(errorCode, action, it.code)

                        return Result.failure(
                            Error(
                                code = it.code,
                                message = errorMessage
                            )
                        )
                    }
                }
            } catch (ignore: Throwable) {}

            // A body that is neither a reported error nor a valid CheckOutResponse ends in the
            // InvalidResponse branch.
            return Result.success(JsonConfig.json.decodeFromString<CheckOutResponse>(body))
        } catch (e: CancellationException) {
            // Must precede the Throwable catch, as in checkIn.
            throw e
        } catch (e: SocketTimeoutException) {
            logger.warnWithThrowable(e) { SocketTimeoutMessage }
            return Result.failure(Error(ErrorCode.RequestTimeOut, action))
        } catch (e: ConnectTimeoutException) {
            logger.warnWithThrowable(e) { ConnectTimeoutMessage }
            return Result.failure(Error(ErrorCode.RequestTimeOut, action))
        } catch (e: HttpRequestTimeoutException) {
            logger.warnWithThrowable(e) { HttpRequestTimeoutMessage }
            return Result.failure(Error(ErrorCode.RequestTimeOut, action))
        } catch (e: IOException) {
            logger.warnWithThrowable(e) { IOExceptionMessage }
            // I/O failures other than the timeouts above become NoInternetConnection, worded for
            // check-out.
            return Result.failure(Error(ErrorCode.NoInternetConnection, action))
        } catch (e: SerializationException) {
            logger.warnWithThrowable(e) { DeserializationFailureMessage }
            return Result.failure(Error(ErrorCode.InvalidResponse, action))
        } catch (e: ResponseException) {
            val error = Error(
                code = e.response.status.value,
                message = e.message ?: ""
            )

            val errorCode = when (e.response.status) {
                HttpStatusCode.Unauthorized -> ErrorCode.Unauthorized
                else -> ErrorCode.RequestFailed
            }
            // The inner error keeps the raw status for callers that need more than the
            // Unauthorized versus RequestFailed split.
            return Result.failure(Error(errorCode, action, error))
        } catch (e: Throwable) {
            logger.warnWithThrowable(e) { OtherExceptionMessage }
            val error = e.message?.let {
                Error(ErrorCode.UnknownError.code, it)
            }
            return Result.failure(Error(ErrorCode.RequestFailed, inner = error))
        }
    }

    /**
     * Posts the confirmation payload, and words failures with CheckAction.CheckIn, the same action
     * as checkIn.
     */
    suspend fun confirmCheckIn(payload: CheckInConfirmedPayload?, token: String): Result<CheckInConfirmedResponse> {
        val action = CheckAction.CheckIn
        try {
            // No timeout block is set, so this request runs without the per-request limit that
            // checkIn and checkOut apply.
            val response = httpClient.post("${configuration.baseUrl}/CiBo/CiCo/CheckInConfirmed") {
                contentType(ContentType.Application.Json)
                bearerAuth(token)
                setBody(payload)

            }

            val body: String = response.bodyAsText()
            // A successful response may still carry an error payload; every error except an
            // unconfirmed active check-in is reported as a failure.
            try {
                JsonConfig.json.decodeFromString<ErrorResponse?>(body)?.error?.let {
                    // An unconfirmed active check-in error in this body is not treated as a
                    // failure; the body goes on to the CheckInConfirmedResponse decode.
                    if (it.code != ErrorCode.ActiveCheckInWithoutConfirmation.code) {
                        val errorCode = ErrorCode.fromCode(it.code)
                        val errorMessage =
                            MessageTranslator.errorMessage(errorCode, action, it.code)

                        return Result.failure(
                            Error(
                                code = it.code,
                                message = errorMessage
                            )
                        )
                    }
                }
            } catch (ignore: Throwable) {}

            // The same string decoded by the probe is decoded here again as the confirmation
            // response.
            return Result.success(JsonConfig.json.decodeFromString<CheckInConfirmedResponse>(body))
        } catch (e: CancellationException) {
            throw e
        } catch (e: SocketTimeoutException) {
            logger.warnWithThrowable(e) { SocketTimeoutMessage }
            return Result.failure(Error(ErrorCode.RequestTimeOut, action))
        } catch (e: ConnectTimeoutException) {
            logger.warnWithThrowable(e) { ConnectTimeoutMessage }
            return Result.failure(Error(ErrorCode.RequestTimeOut, action))
        } catch (e: HttpRequestTimeoutException) {
            logger.warnWithThrowable(e) { HttpRequestTimeoutMessage }
            return Result.failure(Error(ErrorCode.RequestTimeOut, action))
        } catch (e: IOException) {
            logger.warnWithThrowable(e) { IOExceptionMessage }
            // Same mapping as the other methods: I/O failures become NoInternetConnection.
            return Result.failure(Error(ErrorCode.NoInternetConnection, action))
        } catch (e: SerializationException) {
            logger.warnWithThrowable(e) { DeserializationFailureMessage }
            return Result.failure(Error(ErrorCode.InvalidResponse, action))
        } catch (e: ResponseException) {
            val error = Error(
                code = e.response.status.value,
                message = e.message ?: ""
            )

            val errorCode = when (e.response.status) {
                HttpStatusCode.Unauthorized -> ErrorCode.Unauthorized
                else -> ErrorCode.RequestFailed
            }
            // Unauthorized or RequestFailed, with the raw status kept inside, worded for check-in.
            return Result.failure(Error(errorCode, action, error))
        } catch (e: Throwable) {
            logger.warnWithThrowable(e) { OtherExceptionMessage }
            val error = e.message?.let {
                Error(ErrorCode.UnknownError.code, it)
            }
            return Result.failure(Error(ErrorCode.RequestFailed, inner = error))
        }
    }

    /**
     * Fetches the entitlement with a GET that carries only the bearer token. Every failure here
     * passes a null action, so messages are worded without a check action.
     */
    suspend fun getEntitlement(token: String): Result<EntitlementResponse> {
        try {
            // No content type or body is set, since this GET sends none.
            val response = httpClient.get("${configuration.baseUrl}/CiBo/CiCo/Entitlement") {
                bearerAuth(token)
            }

            val body: String = response.bodyAsText()
            // A successful response may still carry an error payload; every error except an
            // unconfirmed active check-in is reported as a failure.
            try {
                JsonConfig.json.decodeFromString<ErrorResponse?>(body)?.error?.let {
                    if (it.code != ErrorCode.ActiveCheckInWithoutConfirmation.code) {
                        val errorCode = ErrorCode.fromCode(it.code)
                        val errorMessage =
                            MessageTranslator.errorMessage(errorCode, null, it.code)

                        return Result.failure(
                            Error(
                                code = it.code,
                                message = errorMessage
                            )
                        )
                    }
                }
            } catch (ignore: Throwable) {}

            // Decoded from the same body text after the probe found no reportable error.
            return Result.success(JsonConfig.json.decodeFromString<EntitlementResponse>(body))
        } catch (e: CancellationException) {
            throw e
        } catch (e: SocketTimeoutException) {
            logger.warnWithThrowable(e) { SocketTimeoutMessage }
            // A timeout is still possible here from the socket or the connection, though no
            // request timeout is configured for this call.
            return Result.failure(Error(ErrorCode.RequestTimeOut, null))
        } catch (e: ConnectTimeoutException) {
            logger.warnWithThrowable(e) { ConnectTimeoutMessage }
            return Result.failure(Error(ErrorCode.RequestTimeOut, null))
        } catch (e: HttpRequestTimeoutException) {
            logger.warnWithThrowable(e) { HttpRequestTimeoutMessage }
            return Result.failure(Error(ErrorCode.RequestTimeOut, null))
        } catch (e: IOException) {
            logger.warnWithThrowable(e) { IOExceptionMessage }
            return Result.failure(Error(ErrorCode.NoInternetConnection, null))
        } catch (e: SerializationException) {
            logger.warnWithThrowable(e) { DeserializationFailureMessage }
            return Result.failure(Error(ErrorCode.InvalidResponse, null))
        } catch (e: ResponseException) {
            val error = Error(
                code = e.response.status.value,
                message = e.message ?: ""
            )

            val errorCode = when (e.response.status) {
                HttpStatusCode.Unauthorized -> ErrorCode.Unauthorized
                else -> ErrorCode.RequestFailed
            }
            // Passes the action explicitly as null, like every other branch in this method.
            return Result.failure(Error(errorCode, null, error))
        } catch (e: Throwable) {
            logger.warnWithThrowable(e) { OtherExceptionMessage }
            val error = e.message?.let {
                Error(ErrorCode.UnknownError.code, it)
            }
            return Result.failure(Error(ErrorCode.RequestFailed, inner = error))
        }
    }

    /**
     * Posts the tickets request and returns the decoded MyTicketsResponse. Failures carry no check
     * action.
     */
    suspend fun getMyTickets(request: MyTicketsRequest?, token: String): Result<MyTicketsResponse> {
        // Inferred as Nothing?, so it fits the nullable action parameter in every Error call below
        // while always being null.
        val action = null
        try {
            val response = httpClient.post("${configuration.baseUrl}/CiBo/CiCo/MyTickets") {
                contentType(ContentType.Application.Json)
                bearerAuth(token)
                setBody(request)
            }

            val body: String = response.bodyAsText()
            // A successful response may still carry an error payload; every error except an
            // unconfirmed active check-in is reported as a failure.
            try {
                JsonConfig.json.decodeFromString<ErrorResponse?>(body)?.error?.let {
                    if (it.code != ErrorCode.ActiveCheckInWithoutConfirmation.code) {
                        val errorCode = ErrorCode.fromCode(it.code)
                        val errorMessage =
                            MessageTranslator.errorMessage(errorCode, null, it.code)

                        return Result.failure(
                            Error(
                                code = it.code,
                                message = errorMessage
                            )
                        )
                    }
                }
            } catch (ignore: Throwable) {}

            // Reached only when the probe found no error other than the unconfirmed active
            // check-in code.
            return Result.success(JsonConfig.json.decodeFromString<MyTicketsResponse>(body))
        } catch (e: CancellationException) {
            throw e
        } catch (e: SocketTimeoutException) {
            logger.warnWithThrowable(e) { SocketTimeoutMessage }
            return Result.failure(Error(ErrorCode.RequestTimeOut, action))
        } catch (e: ConnectTimeoutException) {
            logger.warnWithThrowable(e) { ConnectTimeoutMessage }
            return Result.failure(Error(ErrorCode.RequestTimeOut, action))
        } catch (e: HttpRequestTimeoutException) {
            logger.warnWithThrowable(e) { HttpRequestTimeoutMessage }
            return Result.failure(Error(ErrorCode.RequestTimeOut, action))
        } catch (e: IOException) {
            logger.warnWithThrowable(e) { IOExceptionMessage }
            return Result.failure(Error(ErrorCode.NoInternetConnection, action))
        } catch (e: SerializationException) {
            logger.warnWithThrowable(e) { DeserializationFailureMessage }
            return Result.failure(Error(ErrorCode.InvalidResponse, action))
        } catch (e: ResponseException) {
            val error = Error(
                code = e.response.status.value,
                message = e.message ?: ""
            )

            val errorCode = when (e.response.status) {
                HttpStatusCode.Unauthorized -> ErrorCode.Unauthorized
                else -> ErrorCode.RequestFailed
            }
            // Status failures map the same way as in the other methods, with no action attached.
            return Result.failure(Error(errorCode, action, error))
        } catch (e: Throwable) {
            logger.warnWithThrowable(e) { OtherExceptionMessage }
            val error = e.message?.let {
                Error(ErrorCode.UnknownError.code, it)
            }
            return Result.failure(Error(ErrorCode.RequestFailed, inner = error))
        }
    }

    /**
     * Posts a tracking bundle to the Tracking path instead of the CiBo one, using the same
     * body-error probe. Failures are worded with CheckAction.CheckOut.
     */
    suspend fun postTrackingBundle(bundle: Bundle?, token: String): Result<TrackingBundleResponse> {
        val action = CheckAction.CheckOut
        try {
            // Sends the bundle as JSON using the shared encoder, with no request timeout set.
            val response = httpClient.post("${configuration.baseUrl}/Tracking/App/TrackingBundle") {
                contentType(ContentType.Application.Json)
                bearerAuth(token)
                setBody(bundle)
            }

            val body: String = response.bodyAsText()
            // A successful response may still carry an error payload; every error except an
            // unconfirmed active check-in is reported as a failure.
            try {
                // The same probe rule applies even though this endpoint is not a check-in call:
                // only the unconfirmed active check-in code is let through.
                JsonConfig.json.decodeFromString<ErrorResponse?>(body)?.error?.let {
                    if (it.code != ErrorCode.ActiveCheckInWithoutConfirmation.code) {
                        val errorCode = ErrorCode.fromCode(it.code)
                        val errorMessage =
                            MessageTranslator.errorMessage(errorCode, action, it.code)

                        return Result.failure(
                            Error(
                                code = it.code,
                                message = errorMessage
                            )
                        )
                    }
                }
            } catch (ignore: Throwable) {}

            // A body that passes the probe but does not fit TrackingBundleResponse is reported as
            // InvalidResponse.
            return Result.success(JsonConfig.json.decodeFromString<TrackingBundleResponse>(body))
        } catch (e: CancellationException) {
            throw e
        } catch (e: SocketTimeoutException) {
            logger.warnWithThrowable(e) { SocketTimeoutMessage }
            return Result.failure(Error(ErrorCode.RequestTimeOut, action))
        } catch (e: ConnectTimeoutException) {
            logger.warnWithThrowable(e) { ConnectTimeoutMessage }
            return Result.failure(Error(ErrorCode.RequestTimeOut, action))
        } catch (e: HttpRequestTimeoutException) {
            logger.warnWithThrowable(e) { HttpRequestTimeoutMessage }
            return Result.failure(Error(ErrorCode.RequestTimeOut, action))
        } catch (e: IOException) {
            logger.warnWithThrowable(e) { IOExceptionMessage }
            // I/O failures become NoInternetConnection, worded for check-out like the other
            // branches of this method.
            return Result.failure(Error(ErrorCode.NoInternetConnection, action))
        } catch (e: SerializationException) {
            logger.warnWithThrowable(e) { DeserializationFailureMessage }
            return Result.failure(Error(ErrorCode.InvalidResponse, action))
        } catch (e: ResponseException) {
            val error = Error(
                code = e.response.status.value,
                message = e.message ?: ""
            )

            val errorCode = when (e.response.status) {
                HttpStatusCode.Unauthorized -> ErrorCode.Unauthorized
                else -> ErrorCode.RequestFailed
            }
            // A 401 on the tracking upload is reported as Unauthorized, like the CiBo calls.
            return Result.failure(Error(errorCode, action, error))
        } catch (e: Throwable) {
            logger.warnWithThrowable(e) { OtherExceptionMessage }
            val error = e.message?.let {
                Error(ErrorCode.UnknownError.code, it)
            }
            // As in the other methods, this last branch drops the action and reports
            // RequestFailed, with an inner error only if the exception had a message.
            return Result.failure(Error(ErrorCode.RequestFailed, inner = error))
        }
    }
}
