package de.talnolor.booking.service

import android.util.Log
import de.talnolor.app.MainConfig
import de.talnolor.utils.Result
import io.ktor.client.HttpClient
import io.ktor.client.call.DoubleReceiveException
import io.ktor.client.call.NoTransformationFoundException
import io.ktor.client.call.UnsupportedContentTypeException
import io.ktor.client.call.body
import io.ktor.client.plugins.ResponseException
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.parameter
import io.ktor.client.request.post
import io.ktor.client.request.request
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode
import io.ktor.http.contentType
import java.io.IOException
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import io.ktor.serialization.ContentConvertException
import unnamed.Timestamp
import unnamed.TimestampFormat

/**
 * Every endpoint call returns a Result rather than throwing for the exception types that
 * withErrorHandling catches; any other exception type still reaches the caller. Each request
 * carries JSON content type, a bearer token and a tenant header from defaultHeaders.
 */
class BookingService(
    private val client: HttpClient,
    private val baseUrl: String,
    val accessTokenProvider: suspend () -> String?,
) {

    /**
     * Built from the decoded error body when a ResponseException is caught, or with no dto when a
     * status check fails. With no dto, title and code are null and message is "unknown error".
     * Only the first entry of the dto's errors list is read.
     */
    class BookingException internal constructor(internal val dto: ErrorDto? = null) : Exception() {
        val title: String? = dto?.errors?.firstOrNull()?.ref
        val code: String? = dto?.errors?.firstOrNull()?.errorCode

        override val message: String
            get() {
                val error = dto?.errors?.firstOrNull()
                // Falls back ref, then code, then the error's uid, then "unknown error".
                return error?.ref ?: error?.errorCode ?: error?.errorUid ?: "unknown error"
            }
    }

    companion object {
        private const val TAG = "BookingService"
    }

    /**
     * Runs inside each request builder, so the token provider and the config lookup are called
     * again for every request rather than cached.
     */
    private suspend fun HttpRequestBuilder.defaultHeaders() {
        contentType(ContentType.Application.Json)
        header("Authorization", "Bearer ${accessTokenProvider()}")
        header("TENANT", MainConfig.getInstance().getString("XBOOK_API_TENANT", ""))
    }

    /**
     * Must be inline so that RESP can be reified; body<RESP>() needs the concrete response type at
     * runtime to pick the deserializer. REQ needs no reification because setBody is only reached
     * with a non-null value.
     */
    private suspend inline fun <REQ, reified RESP> request(
        url: String,
        method: HttpMethod,
        body: REQ,
    ): Result<RESP> = withErrorHandling {
        val response = client.request {
            url(url)
            this.method = method
            defaultHeaders()
            // get passes null here, so a GET is sent without any body instead of a serialized
            // null.
            if (body != null) {
                setBody(body)
            }
        }.body<RESP>()
        return@withErrorHandling Result.Success(response)
    }

    /**
     * Any? is only a placeholder type for the body argument, which is always null on this path.
     */
    private suspend inline fun <reified RESP> get(url: String): Result<RESP> =
        request<Any?, RESP>(url, HttpMethod.Get, null)

    private suspend inline fun <REQ, reified RESP> post(
        url: String,
        request: REQ
    ): Result<RESP> = request(url, HttpMethod.Post, request)

    /**
     * Adds page and size as query parameters, so page 2 and size 20 produce "?page=2&size=20" on
     * the given URL. RESP is nullable at the call sites below, so a null response body is
     * accepted.
     */
    private suspend inline fun <reified RESP> getPaged(
        url: String,
        page: Int,
        size: Int,
    ): Result<RESP> = withErrorHandling {
        val response = client.get(url) {
            defaultHeaders()
            parameter("page", page)
            parameter("size", size)
        }.body<RESP>()

        return@withErrorHandling Result.Success(response)
    }

    /**
     * Maps the caught transport and (de)serialization exceptions to Result.Failure, keeping the
     * original exception as the cause. For a ResponseException the error body is decoded as
     * ErrorDto inside a nested call. If that body is not a valid ErrorDto, for example plain text,
     * the Failure holds the conversion exception instead of a BookingException.
     */
    private suspend fun <T> withErrorHandling(block: suspend () -> Result<T>): Result<T> {
        return try {
            block.invoke()
        } catch (exception: ResponseException) {
            // Reads the error body of the failed response; failures while reading are handled the same way.
            withErrorHandling { Result.Failure(BookingException(exception.response.body<ErrorDto>())) }
        } catch (exception: NoTransformationFoundException) {
            Result.Failure(exception)
        } catch (exception: UnsupportedContentTypeException) {
            Result.Failure(exception)
        } catch (exception: ContentConvertException) {
            Result.Failure(exception)
        } catch (exception: DoubleReceiveException) {
            Result.Failure(exception)
        } catch (exception: IOException) {
            Result.Failure(exception)
        } catch (error: NoSuchMethodError) {
            // NoSuchMethodError is an Error, not an Exception, so it is rewrapped as a
            // NoSuchMethodException that carries the same message.
            Result.Failure(NoSuchMethodException(error.message))
        }
    }

    internal suspend fun getOfferParameters(provider: String): Result<ParametersResponseDto> {
        // For provider "tier" this yields "$baseUrl/v1/offer/provider/tier/parameter".
        val findMobilityOffer = "$baseUrl/v1/offer/provider/$provider/parameter"
        return get(findMobilityOffer)
    }

    internal suspend fun getOffer(
        offerRequestDto: OfferRequestDto?
    ): Result<OfferResponseDto> {
        // A null offerRequestDto sends the POST without a body, because request skips setBody for
        // null.
        return post("$baseUrl/v1/offer", offerRequestDto)
    }

    internal suspend fun createBookeeContext(
        bookeeContextRequestDto: BookeeContextRequestDto
    ): Result<BookeeContextResponseDto> {
        return post("$baseUrl/v1/context/bookee", bookeeContextRequestDto)
    }

    internal suspend fun getOrderStatus(
        orderRefId: String?
    ): Result<OrderStatusResponseDto> {
        val findMobilityOffer = "$baseUrl/v1/order/$orderRefId/status"
        return get(findMobilityOffer)
    }

    internal suspend fun executeOperation(
        entitlement: String,
        operationDto: OperationDto
    ): Result<OperationIdResponseDto> {
        val findMobilityOffer = "$baseUrl/v1/usage/$entitlement/operation"
        return post(findMobilityOffer, operationDto)
    }

    internal suspend fun getOperations(
        usageId: String
    ): Result<OperationsDto> {
        val url = "$baseUrl/v1/usage/$usageId/operation"
        return get(url)
    }

    internal suspend fun getOperation(
        usageId: String,
        operationId: String
    ): Result<UsageOperationDto> {
        val url = "$baseUrl/v1/usage/$usageId/operation/$operationId"
        return get(url)
    }

    /**
     * As with getOffer, a null orderRequest results in a POST without a body.
     */
    internal suspend fun placeOrder(orderRequest: OrderRequest?): Result<OrderNumberDto> {
        val findMobilityOffer = "$baseUrl/v1/order"
        return post(findMobilityOffer, orderRequest)
    }

    internal suspend fun getOrder(entitlementId: String): Result<OrderResponseDto> {
        return get("$baseUrl/v1/entitlement/$entitlementId/order")
    }

    /**
     * Reads no response body. Only status 200 counts as success, so any other status that the
     * client returns without throwing, such as 204, becomes a BookingException with message
     * "unknown error".
     */
    internal suspend fun confirmOrder(orderId: String): Result<Unit> = withErrorHandling {
        val response = client.post("$baseUrl/v1/order/$orderId/confirm") {
            defaultHeaders()
        }
        if(response.status == HttpStatusCode.OK) {
            return@withErrorHandling Result.Success(Unit)
        } else {
            return@withErrorHandling Result.Failure(BookingException())
        }
    }

    internal suspend fun getBookingList(page: Int, size: Int): Result<OrdersListResponseDto?> {
        return getPaged("$baseUrl/v1/order", page, size)
    }

    internal suspend fun acceptTermsAndConditions(
        sendEmail: Boolean,
        sendSms: Boolean,
        usageId: String
    ): Result<Unit> = withErrorHandling {
        // One timestamp serves the terms and the contact consent, so they match exactly; without
        // consent to e-mail or SMS contact, the marketing consent is sent as null.
        val timestamp = Timestamp.now().format(TimestampFormat.defaultFormat())
        val response = client.post("${baseUrl}/v1/customer/mobility-provider-approval") {
            defaultHeaders()
            setBody(AddMobilityProviderApprovalRequestDto(
                termsAndConditions = timestamp,
                marketing = if (sendEmail || sendSms) timestamp else null,
                mobilityProvider = MobilityProviderApprovalEntryDto(usageId),
            ))
        }
        // Only 201 Created counts as success here. A 200 from this endpoint is reported as a
        // failure.
        if(response.status == HttpStatusCode.Created) {
            return@withErrorHandling Result.Success(Unit)
        } else {
            return@withErrorHandling Result.Failure(BookingException())
        }
    }

    internal suspend fun getMobilityOverview(page: Int, size: Int): Result<MobilityOverviewResponse?> {
        return getPaged("${baseUrl}/v1/usage/mobility-overview", page, size)
    }

    internal suspend fun getPaymentList(page: Int, size: Int): Result<InvoiceGroupPaymentOverviewResponse?> {
        return getPaged("${baseUrl}/v1/invoice/payment-overview", page, size)
    }

    internal suspend fun getUsage(orderRefId: String) : Result<UsageDto> {
        val usageRefId = "$baseUrl/v1/usage/$orderRefId"
        return get(usageRefId)
    }

    internal suspend fun getInvoice(
        orderRefId: String,
        mobilityPrivider: String,
    ): Result<InvoicePdfResponseDto> {
        val usage = "$baseUrl/v1/invoice/$orderRefId/provider/$mobilityPrivider/url"
        return get(usage)
    }

    /**
     * The list is serialized as a JSON array body, and null entries are kept. The response is
     * declared nullable, so an empty result can decode to null.
     */
    internal suspend fun getUsagesOfBookings(
        bookingListDto: List<String?>
    ): Result<UsageListDto?> = withErrorHandling {
        val response = client.post("${baseUrl}/v1/usage") {
            defaultHeaders()
            setBody(bookingListDto)
        }.body<UsageListDto?>()
        return@withErrorHandling Result.Success(response)
    }

    internal suspend fun checkIdentityCard(
        identityCardNumber: String,
        requestBody: IdentityCardCheckRequestDto,
    ): Result<IdentityCardCheckResultDto> {
        val url = "$baseUrl/v1/customer/identity-card-checks/$identityCardNumber"
        return post(url, requestBody)
    }

    internal suspend fun checkIdentityCards(): Result<IdentityCardCheckListResponseDto> {
        val url = "$baseUrl/v1/customer/identity-card-checks"
        return get(url)
    }

    internal suspend fun flashVehicle(
        code: String,
        usageId: String,
    ): Result<Unit> {
        val url = "$baseUrl/v1/bookee/vehicle-flash"
        // Result<Unit> goes through the generic post, so the response body is decoded as Unit and
        // its content is ignored.
        return post(url, FlashVehicleRequestDto(code, usageId))
    }

    /**
     * Returns a JSON member fragment such as "\"tier\":{...}" built from the provider's
     * parameters. It returns null when the lookup fails, so errors are dropped here rather than
     * reported.
     */
    private suspend fun getOfferParmsAsString(
        provider: String
    ): String? {
        val taxiParameter = getOfferParameters(
            provider = provider
        )
        // data is smart-cast to ParametersResponseDto, and encodeToString uses its serializer.
        val encodedTaxiParameters = if(taxiParameter is Result.Success)
            "\"$provider\":" + Json.encodeToString(taxiParameter.data)
        else null
        return encodedTaxiParameters
    }

    @OptIn(DelicateCoroutinesApi::class)
    fun logOfferParameters() {
        // Fire-and-forget: the coroutine is not tied to any lifecycle, and the caller gets no
        // result or error back.
        GlobalScope.launch {
            // The four lookups run one after another, in the listed order, and each waits for its
            // response before the next starts. A failed lookup appears as the literal null in the
            // joined text, for example {"tier":{...},null}.
            val parameters = listOf(
                getOfferParmsAsString("taxi_deutschland"),
                getOfferParmsAsString("tier"),
                getOfferParmsAsString("nextbike"),
                getOfferParmsAsString("stadtmobil_emobil")
            )
            // The summary goes to the debug log under the tag.
            val summary = "Offer params: " + parameters.joinToString(",", "{", "}")
            Log.d(TAG, summary)
        }
    }
}
