/*
 * Places a booking order: it gets a service offer (reusing a cached one if allowed), orders that
 * offer's id, then keeps confirming the order and polling its status until it is completed. The
 * order number or an error dialog is published as a one-shot event. Failed requests are split into
 * internal errors, which show a generic text with the error code, and external errors, which map
 * to staged dialogs described by ErrorMessage. Subclasses supply offerRequestDto and may override
 * orderFlow, the final continueOrderFlow step and the caching flag. Work runs in coroutines
 * started through launchWithLoadingIndicator or viewModelScope.
 */
package de.talnolor.booking.viewmodel

import android.app.Application
import androidx.core.text.parseAsHtml
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import de.talnolor.booking.R
import de.talnolor.booking.service.BookingService
import de.talnolor.booking.service.Error
import de.talnolor.booking.service.ErrorDto
import de.talnolor.booking.service.OfferRequestDto
import de.talnolor.booking.service.OrderError
import de.talnolor.booking.service.OrderItemRequestDto
import de.talnolor.booking.service.OrderNumberDto
import de.talnolor.booking.service.OrderRequest
import de.talnolor.booking.service.ServiceOfferDto
import de.talnolor.utils.Result
import de.talnolor.utils.livedata.Event
import de.talnolor.utils.livedata.multiMapLiveData
import de.talnolor.utils.livedata.setEvent
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.serialization.SerializationException
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import unnamed.BaseBookingViewModel
import unnamed.BookingErrorStage

abstract class BookingViewModel(application: Application, service: BookingService) : BaseBookingViewModel(application, service) {
    companion object {
        /**
         * Times in milliseconds: the status is polled every 2000 ms for up to 30 polls, and there
         * is a 1000 ms wait after each confirm. So one getStatus call can wait about 60 seconds in
         * delays before it returns null.
         */
        const val GET_ORDER_STATUS_RETRY_DELAY = 2000L
        const val GET_ORDER_STATUS_MAX_ATTEMPTS = 30
        const val AFTER_CONFIRM_ORDER_DELAY = 1000L

        /**
         * Compared against Error.errorCode and Error.ref in service error responses. BOOKEE_*,
         * LOCATION_* and ILLEGAL_PARAMETER_IN_REQUEST occur as refs of FAILED_TO_CALL_XBOOK.
         * ILLEGAL_PARAMETER_IN_REQUEST also occurs as an OrderError status.
         */
        const val FAILED_TO_CALL_XBOOK = "FAILED_TO_CALL_XBOOK"
        const val MISSING_PROVIDER_APPROVAL = "MISSING_PROVIDER_APPROVAL"
        const val CUSTOMER_BLOCKED = "CUSTOMER_BLOCKED"
        const val AGE_VALIDATION_FAILED = "AGE_VALIDATION_FAILED"
        const val PAYMENT_DATA_MISSING = "PAYMENT_DATA_MISSING"
        const val DATA_TRANSFER_NOT_ACCEPTED = "DATA_TRANSFER_NOT_ACCEPTED"
        const val PASSPORT_VALIDATION_FAILED = "PASSPORT_VALIDATION_FAILED"
        const val DRIVERS_LICENSE_VALIDATION_FAILED = "DRIVERS_LICENSE_VALIDATION_FAILED"
        const val TERMS_AND_CONDITION_NOT_ACCEPTED = "TERMS_AND_CONDITION_NOT_ACCEPTED"
        const val TERMS_AND_CONDITION_HAS_NO_LAST_CHANGED_DATE = "TERMS_AND_CONDITION_HAS_NO_LAST_CHANGED_DATE"
        const val BOOKEE_NOT_AVAILABLE = "BOOKEE_NOT_AVAILABLE"
        const val BOOKEE_LIMIT_REACHED = "BOOKEE_LIMIT_REACHED"
        const val LOCATION_NOT_ACCEPTABLE_FOR_BOOKEE = "LOCATION_NOT_ACCEPTABLE_FOR_BOOKEE"
        const val ILLEGAL_PARAMETER_IN_REQUEST = "ILLEGAL_PARAMETER_IN_REQUEST"

        /**
         * Order status values: getStatus stops polling on any of these three, and
         * confirmOrderAndGetStatus confirms again while the status is ORDER_VALID.
         */
        const val ORDER_VALID = "ORDER_VALID"
        const val ORDER_COMPLETED = "ORDER_COMPLETED"
        const val ORDER_FAILED = "ORDER_FAILED"
    }

    /**
     * Texts and stage for one error dialog; which button texts are set depends on the stage
     * handler that builds it. Only the terms stage fills errorCodes.
     */
    class ErrorMessage(
        messageHtml: String,
        messageDetails: List<String> = emptyList(),
        conditionAgreements: List<String> = emptyList(),
        val firstButtonText: String? = null,
        val secondButtonText: String? = null,
        val thirdButtonText: String? = null,
        val validateButtonText: String? = null,
        val bookingErrorStage: BookingErrorStage,
        val errorCodes: List<String>? = null,
    ) {
        /**
         * Details become HTML list items, so details [a, b] give messageHtml + "<li>a<li>b" before
         * parsing.
         */
        val message: CharSequence = (messageHtml + messageDetails.joinToString(prefix = "<li>", separator = "<li>")).parseAsHtml()
        /**
         * Each agreement is parsed on its own, so each keeps its own markup, such as the terms
         * link.
         */
        val conditionAgreements: List<CharSequence> = conditionAgreements.map { it.parseAsHtml() }
    }

    /**
     * Each error and order number is wrapped in an Event and exposed through bookingError and
     * orderNumber.
     */
    private val _bookingError = MutableLiveData<Event<ErrorMessage>>()
    private val _orderNumber = MutableLiveData<Event<String>>()

    /**
     * Holds the last offer from getOffer, which may be null. provideServiceOffer reuses it only
     * when allowServiceOfferCaching is true. setBookingContext and clearServiceOfferCache reset
     * it.
     */
    private var cachedServiceOffer: ServiceOfferDto? = null

    internal abstract val offerRequestDto: OfferRequestDto
    /**
     * Subclasses return true so that repeated order flows reuse the cached offer instead of
     * requesting it again.
     */
    open val allowServiceOfferCaching: Boolean get() = false

    /**
     * Resolved once, on first use, from the string resource haf_xbook_provider_<currency>. A
     * missing resource (id 0) gives "UNKNOWN". Because it is lazy, a later currency change does
     * not update it.
     */
    private val providerName by lazy {
        val businessNameId = appContext.resources.getIdentifier("haf_xbook_provider_${offerRequestDto.currency}", "string", appContext.packageName)
        if (businessNameId > 0) appContext.getString(businessNameId) ?: "UNKNOWN" else "UNKNOWN"
    }

    val bookingError: LiveData<Event<ErrorMessage>> = _bookingError
    val orderNumber: LiveData<Event<String>> = _orderNumber

    /**
     * True only when loading is exactly false and peek() on the current error event returns
     * non-null; a null loading value counts as not finished.
     */
    val errorVisible: LiveData<Boolean> = multiMapLiveData(loading, error) { isLoading: Boolean?, errorEvent: Event<String>? ->
        isLoading == false && errorEvent?.peek() != null
    }

    /**
     * Parser for the JSON carried in Error.ref; keys that OrderError does not declare are ignored.
     */
    private val json = Json { ignoreUnknownKeys = true }

    /**
     * Reads the ref as JSON for an OrderError. Returns null when the ref is absent or when
     * decoding throws SerializationException.
     */
    private fun asOrderError(xbookError: Error): OrderError? = try {
        xbookError.ref?.let { ref ->
            json.decodeFromString<OrderError?>(ref)
        }
    } catch (e: SerializationException) {
        null
    }

    /**
     * Returns the first error not classed as external, or null if every error is external.
     */
    private fun firstInternalError(dto: ErrorDto) = dto.errors.firstOrNull { !isExternalError(it) }

    /**
     * FAILED_TO_CALL_XBOOK is external only for the four listed refs, or for a JSON ref whose
     * OrderError status is ILLEGAL_PARAMETER_IN_REQUEST. Otherwise it falls through and, since it
     * is not in the list below, counts as internal. The nine codes below are always external.
     */
    private fun isExternalError(xbookError: Error): Boolean {
        if (xbookError.errorCode == FAILED_TO_CALL_XBOOK) {
            if (xbookError.ref == BOOKEE_NOT_AVAILABLE ||
                xbookError.ref == BOOKEE_LIMIT_REACHED ||
                xbookError.ref == LOCATION_NOT_ACCEPTABLE_FOR_BOOKEE ||
                xbookError.ref == ILLEGAL_PARAMETER_IN_REQUEST
            ) return true
            val orderError = asOrderError(xbookError)
            if (orderError?.status == ILLEGAL_PARAMETER_IN_REQUEST) return true
        }
        return xbookError.errorCode == MISSING_PROVIDER_APPROVAL ||
            xbookError.errorCode == CUSTOMER_BLOCKED ||
            xbookError.errorCode == AGE_VALIDATION_FAILED ||
            xbookError.errorCode == DATA_TRANSFER_NOT_ACCEPTED ||
            xbookError.errorCode == DRIVERS_LICENSE_VALIDATION_FAILED ||
            xbookError.errorCode == PASSPORT_VALIDATION_FAILED ||
            xbookError.errorCode == PAYMENT_DATA_MISSING ||
            xbookError.errorCode == TERMS_AND_CONDITION_NOT_ACCEPTED ||
            xbookError.errorCode == TERMS_AND_CONDITION_HAS_NO_LAST_CHANGED_DATE
    }

    /**
     * One internal error makes the whole response internal, even when external errors are present
     * too.
     */
    private fun hasInternalErrors(dto: ErrorDto) = dto.errors.any { !isExternalError(it) }

    /**
     * Throws NoSuchElementException when no error has the code; handleExternalError calls it only
     * after it has found the code in errorCodes.
     */
    private fun getExternalError(dto: ErrorDto, errorCode: String) = dto.errors.first { it.errorCode == errorCode }

    /**
     * A BookingException with any internal error shows the internal text for the first one. Any
     * other BookingException, including one with a null dto, goes to handleExternalError. Other
     * exceptions go to handleError. Example: errors [CUSTOMER_BLOCKED, X], with X unknown, show
     * the internal text for X.
     */
    private fun handleOrderRequestError(result: Result.Failure) {
        (result.exception as? BookingService.BookingException)?.let {
            val dto = it.dto
            if (dto != null && hasInternalErrors(dto)) {
                handleInternalError(firstInternalError(dto))
            } else {
                handleExternalError(it)
            }
        } ?: handleError(result)
    }

    /**
     * Generic try-again-later dialog with one OK button; used when the terms have no last-changed
     * date and when accepting the terms fails.
     */
    private fun handleErrorStage1() {
        _bookingError.setEvent(ErrorMessage(messageHtml = appContext.getString(R.string.haf_xbook_error_general), firstButtonText = appContext.getString(R.string.haf_xbook_error_ok), bookingErrorStage = BookingErrorStage.TRY_AGAIN_LATER))
    }

    /**
     * Profile-incomplete dialog with cancel, retry and profile buttons; each matching code adds
     * one detail line, so both codes give two lines.
     */
    private fun handleErrorStage2(errorCodes: List<String>) {
        val details = mutableListOf<String>()
        if (errorCodes.contains(AGE_VALIDATION_FAILED)) details += appContext.getString(R.string.haf_xbook_error_details_age_validation)
        if (errorCodes.contains(PAYMENT_DATA_MISSING)) details += appContext.getString(R.string.haf_xbook_error_details_payment_data)
        _bookingError.setEvent(ErrorMessage(
            messageHtml = appContext.getString(R.string.haf_xbook_error_profile_incomplete, providerName),
            messageDetails = details,
            firstButtonText = appContext.getString(R.string.haf_xbook_error_cancel),
            secondButtonText = appContext.getString(R.string.haf_xbook_error_retry),
            thirdButtonText = appContext.getString(R.string.haf_xbook_error_to_profile),
            bookingErrorStage = BookingErrorStage.MISSING_PROFILE_DATA))
    }

    /**
     * Validation dialog with cancel and validate buttons; the details name each document whose
     * check failed.
     */
    private fun handleErrorStage3(errorCodes: List<String>) {
        val details = mutableListOf<String>()
        if (errorCodes.contains(DRIVERS_LICENSE_VALIDATION_FAILED)) details += appContext.getString(R.string.haf_xbook_error_details_driving_license)
        if (errorCodes.contains(PASSPORT_VALIDATION_FAILED)) details += appContext.getString(R.string.haf_xbook_error_details_passport)
        _bookingError.setEvent(ErrorMessage(
            messageHtml = appContext.getString(R.string.haf_xbook_error_validation, providerName),
            messageDetails = details,
            firstButtonText = appContext.getString(R.string.haf_xbook_error_cancel),
            validateButtonText = appContext.getString(R.string.haf_xbook_error_validate),
            bookingErrorStage = BookingErrorStage.MISSING_VALIDATION))
    }

    /**
     * Looks up haf_xbook_url_agb_<currency> the same way as providerName, but on every call;
     * returns "" when no such resource exists.
     */
    private fun getTermsAndConditionsUrl(): String = appContext.resources.getIdentifier("haf_xbook_url_agb_${offerRequestDto.currency}", "string", appContext.packageName).let {
        if (it > 0) appContext.getString(it) ?: "" else ""
    }

    /**
     * Terms dialog with one agreement text per missing consent and with errorCodes attached. The
     * two answers come back through performTermsAndConditionsRequest.
     */
    private fun handleErrorStage4(errorCodes: List<String>) {
        val conditionAgreements = mutableListOf<String>()
        if (errorCodes.contains(TERMS_AND_CONDITION_NOT_ACCEPTED)) conditionAgreements += appContext.getString(R.string.haf_xbook_error_details_terms_and_conditions, providerName, getTermsAndConditionsUrl())
        if (errorCodes.contains(DATA_TRANSFER_NOT_ACCEPTED)) conditionAgreements += appContext.getString(R.string.haf_xbook_error_details_data_transfer, providerName)
        _bookingError.setEvent(ErrorMessage(
            messageHtml = appContext.getString(R.string.haf_xbook_error_accept_conditions, providerName),
            conditionAgreements = conditionAgreements,
            firstButtonText = appContext.getString(R.string.haf_xbook_error_cancel),
            secondButtonText = appContext.getString(R.string.haf_xbook_error_continue),
            bookingErrorStage = BookingErrorStage.MISSING_TERMS_CONDITIONS,
            errorCodes = errorCodes))
    }

    /**
     * Shown for an illegal "pin" parameter; it sets no button texts and uses the MISSING_PIN
     * stage.
     */
    private fun handleWrongParameter() {
        _bookingError.setEvent(ErrorMessage(
            messageHtml = appContext.getString(R.string.haf_xbook_error_general),
            bookingErrorStage = BookingErrorStage.MISSING_PIN))
    }

    /**
     * Builds a resource name from the code and the optional ref. For example, (CUSTOMER_BLOCKED,
     * null) looks up haf_xbook_error_CUSTOMER_BLOCKED, and (FAILED_TO_CALL_XBOOK,
     * BOOKEE_LIMIT_REACHED) looks up haf_xbook_error_FAILED_TO_CALL_XBOOK_BOOKEE_LIMIT_REACHED.
     * When no such string exists (id 0), the general text is used.
     */
    private fun handleNamedExternalError(externalErrorName: String, xbookErrorRef: String? = null) {
        val errorId = appContext.resources.getIdentifier("haf_xbook_error_$externalErrorName${xbookErrorRef?.let { "_$it" } ?: ""}", "string", appContext.packageName)
        _bookingError.setEvent(ErrorMessage(
            messageHtml = appContext.getString(if (errorId != 0) errorId else R.string.haf_xbook_error_general),
            firstButtonText = appContext.getString(R.string.haf_xbook_error_ok),
            bookingErrorStage = BookingErrorStage.TRY_AGAIN_LATER))
    }

    /**
     * Code C with ref R gives the suffix " (C, R)", and code alone gives " (C)". A null error or a
     * null code gives an empty suffix even if a ref is set.
     */
    private fun handleInternalError(error: Error?) {
        val ref = error?.ref?.let { ", $it" } ?: ""
        val errorCodeRef = error?.errorCode?.let { " ($it$ref)" } ?: ""
        _bookingError.setEvent(ErrorMessage(messageHtml = appContext.getString(R.string.haf_xbook_error_internal, errorCodeRef), firstButtonText = appContext.getString(R.string.haf_xbook_error_ok), bookingErrorStage = BookingErrorStage.TRY_AGAIN_LATER))
    }

    /**
     * The first matching branch wins: FAILED_TO_CALL_XBOOK, approval, blocked, terms date, profile
     * data, validation, then consents. Unknown codes and a null dto go to handleError, and errors
     * with a null code are dropped. Example: [PASSPORT_VALIDATION_FAILED,
     * TERMS_AND_CONDITION_NOT_ACCEPTED] shows only the validation dialog.
     */
    private fun handleExternalError(e: BookingService.BookingException) {
        e.dto?.let {
            val errorCodes = it.errors.mapNotNull { error -> error.errorCode }
            when {
                errorCodes.contains(FAILED_TO_CALL_XBOOK) -> {
                    val xbookError = getExternalError(it, FAILED_TO_CALL_XBOOK)
                    when (xbookError.ref) {
                        // BOOKEE_NOT_AVAILABLE uses the base error handling instead of a named
                        // dialog.
                        BOOKEE_NOT_AVAILABLE -> handleError(e)
                        else -> {
                            val orderError = asOrderError(xbookError)
                            // Only an illegal "pin" gets its own dialog. Other illegal parameters
                            // and other refs use the named-resource lookup; a JSON ref matches no
                            // resource name and so gives the general text.
                            if (orderError?.status == ILLEGAL_PARAMETER_IN_REQUEST && orderError.properties.contains("pin")) {
                                handleWrongParameter()
                            } else {
                                handleNamedExternalError(FAILED_TO_CALL_XBOOK, xbookError.ref)
                            }
                        }
                    }
                }
                errorCodes.contains(MISSING_PROVIDER_APPROVAL) -> handleNamedExternalError(MISSING_PROVIDER_APPROVAL)
                errorCodes.contains(CUSTOMER_BLOCKED) -> handleNamedExternalError(CUSTOMER_BLOCKED)
                errorCodes.contains(TERMS_AND_CONDITION_HAS_NO_LAST_CHANGED_DATE) -> handleErrorStage1()
                errorCodes.contains(AGE_VALIDATION_FAILED) || errorCodes.contains(PAYMENT_DATA_MISSING) -> handleErrorStage2(errorCodes)
                errorCodes.contains(DRIVERS_LICENSE_VALIDATION_FAILED) || errorCodes.contains(PASSPORT_VALIDATION_FAILED) -> handleErrorStage3(errorCodes)
                errorCodes.contains(TERMS_AND_CONDITION_NOT_ACCEPTED) || errorCodes.contains(DATA_TRANSFER_NOT_ACCEPTED) -> handleErrorStage4(errorCodes)
                else -> handleError(e)
            }
        } ?: handleError(e)
    }

    /**
     * Entry point for the view; the whole order flow runs inside the coroutine from
     * launchWithLoadingIndicator.
     */
    fun performOrderRequest() {
        launchWithLoadingIndicator {
            orderFlow()
        }
    }

    /**
     * Orders the first service offer as a single item. When provideServiceOffer returns null, it
     * has already reported an error, and nothing is ordered.
     */
    open suspend fun orderFlow() {
        provideServiceOffer()?.let { serviceOffer ->
            val bookingRequest = OrderRequest(
                orderItems = listOf(OrderItemRequestDto(serviceOffer.id)))

            continueOrderFlow(bookingRequest)
        }
    }

    /**
     * Sends both consents with the current currency, or "" if it is null. On success the flow
     * restarts from the offer step; on failure the generic dialog is shown.
     */
    fun performTermsAndConditionsRequest(termsAccepted: Boolean, dataTransferAccepted: Boolean) {
        launchWithLoadingIndicator {
            val result = service.acceptTermsAndConditions(termsAccepted, dataTransferAccepted, offerRequestDto.currency.orEmpty())

            when (result) {
                is Result.Failure -> handleErrorStage1()
                is Result.Success -> orderFlow()
            }
        }
    }

    /**
     * The three continueOrderFlow overloads form a chain by parameter type: request, then
     * order-number DTO, then order-number string.
     */
    private suspend fun continueOrderFlow(request: OrderRequest) {
        when (val result = service.placeOrder(request)) {
            is Result.Success -> continueOrderFlow(result.data)
            is Result.Failure -> handleOrderRequestError(result)
        }
    }

    /**
     * A null order number, or any final status other than ORDER_COMPLETED, ends in handleError
     * with a fixed message.
     */
    private suspend fun continueOrderFlow(orderNumberDto: OrderNumberDto) {
        orderNumberDto.orderNumber?.let { orderNumber ->
            if (confirmOrderAndGetStatus(orderNumber)) {
                continueOrderFlow(orderNumber)
            } else {
                handleError("Getting order status failed.")
            }
        } ?: handleError("Invalid order number.")
    }

    /**
     * Reached only after the order is completed; publishes the number once. Overrides can add
     * further steps.
     */
    open suspend fun continueOrderFlow(orderNumber: String) {
        _orderNumber.setEvent(orderNumber)
    }

    /**
     * ORDER_VALID starts another round, and ORDER_COMPLETED returns true. ORDER_FAILED, or null
     * after polling gives up, returns false.
     */
    private suspend fun confirmOrderAndGetStatus(orderNumber: String): Boolean {
        // confirm again as long as the order is only valid and not yet completed
        var status: String?
        do {
            service.confirmOrder(orderNumber)
            delay(AFTER_CONFIRM_ORDER_DELAY)
            status = getStatus(orderNumber)
        } while (status == ORDER_VALID)

        return status == ORDER_COMPLETED
    }

    // polls the order status until it is valid, completed or failed
    private suspend fun getStatus(orderNumber: String): String? {
        // A failed request maps to null, and so does any status other than the three below; both
        // retry after GET_ORDER_STATUS_RETRY_DELAY (2000 ms). After GET_ORDER_STATUS_MAX_ATTEMPTS
        // requests without one of the three, null is returned.
        repeat(GET_ORDER_STATUS_MAX_ATTEMPTS) {
            // Errors inside a successful status response are shown at once through
            // handleExternalError. The order status from the same response is still evaluated.
            val status = when (val result = service.getOrderStatus(orderNumber)) {
                is Result.Success -> {
                    result.data.errors?.let { errors ->
                        if (errors.isNotEmpty()) {
                            handleExternalError(BookingService.BookingException(ErrorDto(errors)))
                        }
                    }
                    result.data.orderStatus
                }
                is Result.Failure -> null
            }
            when (status) {
                ORDER_VALID, ORDER_COMPLETED, ORDER_FAILED -> return status
            }
            delay(GET_ORDER_STATUS_RETRY_DELAY)
        }
        return null
    }

    /**
     * The offer request's id changes, so an offer cached for the old context is dropped.
     */
    open fun setBookingContext(bookingContext: String) {
        offerRequestDto.id = bookingContext
        clearServiceOfferCache()
    }

    /**
     * Returns the cached offer when caching is allowed and one exists. Otherwise it requests
     * offers and takes the first service offer of the first offer. A null result is cached too,
     * but a null cache is never returned, so the next call requests again.
     */
    internal suspend fun provideServiceOffer(): ServiceOfferDto? {
        cachedServiceOffer?.takeIf { allowServiceOfferCaching }?.let { return it }

        var serviceOffer: ServiceOfferDto? = null
        when (val result = service.getOffer(offerRequestDto)) {
            is Result.Failure -> handleError(result)
            is Result.Success -> {
                serviceOffer = result.data.offers?.firstOrNull()?.serviceOffers?.firstOrNull()
                cachedServiceOffer = serviceOffer
                if (serviceOffer == null) {
                    handleError("Error while retrieving offers.")
                }
            }
        }
        return serviceOffer
    }

    /**
     * Sends the current currency (or "") and id; the call's result is not used, and the Job is
     * returned to the caller.
     */
    fun flash(): Job = viewModelScope.launch { service.flashVehicle(offerRequestDto.currency.orEmpty(), offerRequestDto.id) }

    /**
     * Makes the next provideServiceOffer call request the offer again.
     */
    fun clearServiceOfferCache() {
        cachedServiceOffer = null
    }
}
