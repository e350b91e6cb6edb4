/*
 * Loads an order for an entitlement id, polls the order's operations and usage, and exposes the
 * results as LiveData for the booking details screen. setEntitlementId leads through
 * requestDetails and loadDetails to setOrder, whose reference is what updateAvailableOperations,
 * updateUsage and executeOperation send to SpfService. Polling runs only after startUpdates, and
 * setOrder restarts it only when a job already exists. The usage result fills status, usage and
 * booking, and most other LiveData are mapped from those or from entitlements. The status value
 * decides when polling, the timer and the route stop, and when finished-only texts appear.
 */
package de.talnolor.spf.viewmodel

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.liveData
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import de.talnolor.spf.service.GefosOfferRequestProperties
import de.talnolor.spf.service.GeoLocation
import de.talnolor.spf.service.Graphic
import de.talnolor.spf.service.OperationDto
import de.talnolor.spf.service.OperationResponseDto
import de.talnolor.spf.service.OrderItemBase
import de.talnolor.spf.service.SpfService
import de.talnolor.spf.service.TierOfferContext
import de.talnolor.spf.service.UsageClientMessage
import de.talnolor.spf.service.UsageData
import de.talnolor.spf.service.UsagePriceDto
import de.talnolor.spf.service.UsageProvider
import de.talnolor.spf.service.UsageStatus
import de.talnolor.spf.service.UsageTimer
import de.talnolor.spf.service.isFinished
import de.talnolor.spf.service.mapOperations
import de.talnolor.spf.service.parseTime
import de.talnolor.utils.concurrency.ControlledRunner
import de.talnolor.utils.livedata.Event
import de.talnolor.utils.livedata.multiMapLiveData
import de.talnolor.utils.livedata.setEvent
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.time.ZonedDateTime
import kotlin.math.max

/**
 * ViewModel for the booking details screen.
 */
open class BookingDetailsViewModel(application: Application, val service: SpfService) :
    AndroidViewModel(application) {

    /**
     * Set only by launchWithLoadingIndicator; canOperate and errorVisible need it to be exactly
     * false, so the initial false matters.
     */
    private val _loading = MutableLiveData(false)
    val loading: LiveData<Boolean> get() = _loading

    /**
     * An Event with null content means "no error"; canOperate and errorVisible peek at it, so
     * reading those never consumes it.
     */
    private val _errorEvent = MutableLiveData<Event<String?>>()
    val errorEvent: LiveData<Event<String?>> get() = _errorEvent

    open val formatter: ContextFormatter = ContextFormatter(application)

    val booking = MutableLiveData<UsageProvider?>()
    /**
     * Usage data of the current booking, feeding durationText and the fallback case of
     * routeEndpoints.
     */
    private val countdownSource: LiveData<UsageData?> = booking.map { it?.content?.data }

    /**
     * Remembered so setEntitlementId can ignore a repeated id.
     */
    private var entitlementId: String? = null

    private val _order = MutableLiveData<Order?>()
    val order: LiveData<Order?> get() = _order
    /**
     * Only the first order item is used; its offer request properties pick the route endpoints.
     */
    private val segment: LiveData<OrderItemBase?> = _order.map { it?.orderResponseDto?.items?.firstOrNull() }

    /**
     * Non-null means updates were started; restartUpdates relies on that and stopUpdates resets
     * it.
     */
    private var updateJob: Job? = null
    /**
     * Usage and operations refreshes each use their own runner, so cancelPreviousThenRun on one
     * does not involve the other.
     */
    private val updateRunner = ControlledRunner<Unit>()
    private val operationsRunner = ControlledRunner<Unit>()

    /**
     * Read directly by the timer and poll loops on each round, and combined by mapWhenFinished and
     * routeEndpoints.
     */
    private val _status = MutableLiveData<UsageStatus?>()
    val status: LiveData<UsageStatus?> = _status

    private val _operations = MutableLiveData<BookingError?>()
    internal val operations: LiveData<BookingError?> get() = _operations

    private val _usage = MutableLiveData<UsagePriceDto?>()
    val usage: LiveData<UsagePriceDto?> get() = _usage

    /**
     * Holds only items with a non-null operation, as filtered in updateAvailableOperations.
     */
    private val entitlements = MutableLiveData<List<OperationResponseDto>?>()
    private val entitlementIds: LiveData<List<String?>?> = entitlements.map { list -> list?.map { it.operation } }

    private val _currentOperation = MutableLiveData<String?>(null)
    val currentOperation: LiveData<String?> get() = _currentOperation

    private val _operationRunning = MutableLiveData(false)
    val operationRunning: LiveData<Boolean> get() = _operationRunning

    /**
     * A null or empty list both give false.
     */
    val hasEntitlements: LiveData<Boolean> = entitlementIds.map { it != null && it.size > 0 }

    /**
     * Items without a style get no button; because ButtonAttributes is a data class,
     * distinctUntilChanged drops polls that return equal buttons.
     */
    val buttons: LiveData<List<ButtonAttributes>?> = entitlements.map { list ->
        list?.filter { it.style != null }?.map { toButtonAttributes(it) }
    }.distinctUntilChanged()

    /**
     * executeFlow looks up the flow for an operation name here; it stays null until the first
     * successful operations call.
     */
    private val availableOperations = MutableLiveData<List<OrderOperation>?>()
    val hasOperations: LiveData<Boolean> = availableOperations.map { it != null && it.size > 0 }

    private val _refreshEvent = MutableLiveData<Event<Unit>>()
    val refreshEvent: LiveData<Event<Unit>> get() = _refreshEvent
    /**
     * Same object as refreshEvent, exposed mutable so other code can post refresh events.
     */
    val refreshEventSource: MutableLiveData<Event<Unit>> get() = _refreshEvent

    private val orderNumber: LiveData<String> = order.map { it?.orderId ?: "" }
    val bookingId: LiveData<String> = booking.map { formatter.formatText(it?.createdAt) ?: "" }
    /**
     * Null when there is no booking or no createdAt; otherwise true only for a non-blank value.
     */
    val hasNote: LiveData<Boolean?> = booking.map { it?.createdAt?.let { id -> !id.isBlank() } }
    val bookingNote: LiveData<String?> = booking.map { it?.maasTutorialUrl }
    open val orderTitle: LiveData<String?> = order.map { getOrderTitle(it) }
    /**
     * Stays null until isFinished(status) holds.
     */
    open val usageText: LiveData<String?> = mapWhenFinished(usage) { formatter.formatPrice(it?.priceValue, it?.priceCurrency) }

    private val countdownSourceLive: LiveData<UsageTimer?> = booking.map { it?.content?.details?.timer }

    // Emits the seconds elapsed (or remaining, for countdowns) once per second until the usage has finished
    private val remainingSeconds: LiveData<Int?> = countdownSourceLive.switchMap { timer ->
        val start = parseTime(timer?.referenceTime)
        // A new block starts for each timer that switchMap receives, and it reads start and timer
        // from that emission.
        liveData<Int?> {
            // A missing timer or an unparseable reference time emits null, which hides
            // countdownText.
            if (timer == null || start == null) {
                emit(null)
                return@liveData
            }
            // status is re-read every second, so a finished usage ends the ticking after the
            // current delay.
            while (!isFinished(status.value)) {
                val seconds = elapsedSeconds(start, timer.countDown)
                emit(seconds)
                // elapsedSeconds never goes below zero, so zero marks the end of a countdown;
                // operations and usage are then refreshed at once instead of waiting for the next
                // ten-second poll.
                if (timer.countDown && seconds == 0) {
                    updateAvailableOperations()
                    updateUsage()
                }
                delay(1000L)
                // Exits after the zero tick has been emitted and the one-second delay has passed,
                // so the refresh above happens once per timer.
                if (timer.countDown && seconds <= 0) {
                    return@liveData
                }
            }
        }
    }

    /**
     * With a prefix "Ends in" this gives "Ends in " plus formatDuration(seconds); without a prefix
     * it is just the duration, and a null seconds or timer gives null.
     */
    val countdownText: LiveData<String?> = multiMapLiveData(remainingSeconds, countdownSourceLive) { seconds, timer ->
        if (seconds == null) {
            null
        } else {
            timer?.let { (it.prefix?.let { label -> "$label " } ?: "") + formatter.formatDuration(seconds) }
        }
    }

    /**
     * Filled from the booking's usage start time in updateBooking, not from the time of the
     * update.
     */
    private val updatedAt = MutableLiveData<Long?>()
    val updatedAtLive: LiveData<Long?> = updatedAt
    private val autoRefresh = true

    /**
     * Empty until finished; formatDuration produces the text.
     */
    val durationText: LiveData<String?> = mapWhenFinished(countdownSource) { formatDuration(it) }

    /**
     * Cases in order: Gefos properties give start and end until finished and null afterwards,
     * never the usage data; Tier properties give only a start point while unfinished and fall
     * through once finished; otherwise usage data start and end locations, else null.
     */
    private val routeEndpoints: LiveData<Pair<GeoLocation?, GeoLocation?>?> =
        multiMapLiveData(status, countdownSource, segment) { usageStatus, data, item ->
            val context = item?.offer?.requestProperties
            if (context is GefosOfferRequestProperties) {
                val endpoints = Pair(context.start, context.end)
                if (!isFinished(usageStatus)) endpoints else null
            } else if (!isFinished(usageStatus) && context is TierOfferContext) {
                Pair(GeoLocation(context.lat, context.lng), null)
            } else if (data != null) {
                Pair(data.startLocation, data.endLocation)
            } else {
                null
            }
        }

    /**
     * A null loading or a pending error message both block operating, as does a missing order.
     */
    val canOperate: LiveData<Boolean> = multiMapLiveData(order, loading, errorEvent) { currentOrder, isLoading, event ->
        isLoading == false && event?.peek() == null && currentOrder != null
    }
    val errorVisible: LiveData<Boolean> = multiMapLiveData(loading, errorEvent) { isLoading, event ->
        isLoading == false && event?.peek() != null
    }
    /**
     * Each flag is false while any operation is running, even when the operation is entitled.
     */
    val canPause: LiveData<Boolean> = isOperationAvailable("PAUSE_USAGE")
    val canResume: LiveData<Boolean> = isOperationAvailable("RESUME_USAGE")
    val canEnd: LiveData<Boolean> = isOperationAvailable("END_USAGE")
    val canCancel: LiveData<Boolean> = isOperationAvailable("CANCEL")
    val statusWithLocator: LiveData<Pair<String?, UsageStatus?>> =
        multiMapLiveData(order, status) { currentOrder, usageStatus -> currentOrder?.orderId to usageStatus }
    /**
     * The order id becomes the title and the payment status the subtitle; with no order the whole
     * value is null.
     */
    val details: LiveData<RouteDetails?> = multiMapLiveData(order, routeEndpoints) { currentOrder, endpoints ->
        currentOrder?.let { RouteDetails(it.orderId, it.paymentStatus, endpoints?.first, endpoints?.second) }
    }
    val primaryImage: LiveData<SalesPlatformImage?> =
        booking.map { it?.graphics?.primary?.let { graphic -> toSalesPlatformImage(graphic) } }
    val productName: LiveData<String?> = booking.map { it?.content?.details?.provider?.text }
    val secondaryImage: LiveData<SalesPlatformImage?> =
        booking.map { it?.graphics?.secondary?.let { graphic -> toSalesPlatformImage(graphic) } }
    val lineName: LiveData<String?> = booking.map { it?.content?.details?.origin }
    val lineNumber: LiveData<String?> = booking.map { it?.content?.details?.destination }
    /**
     * Both origin and destination must be non-empty.
     */
    val hasLine: LiveData<Boolean> = multiMapLiveData(lineName, lineNumber) { name, number ->
        !name.isNullOrEmpty() && !number.isNullOrEmpty()
    }
    val stops: LiveData<List<UsageClientMessage>?> = booking.map { it?.content?.messages }

    fun isPauseOperation(operation: String) = operation == "PAUSE_USAGE"
    fun isResumeOperation(operation: String) = operation == "RESUME_USAGE"

    /**
     * Repeating the current id does nothing; refreshAll reloads it.
     */
    fun setEntitlementId(entitlementId: String) {
        if (this.entitlementId == entitlementId) return
        this.entitlementId = entitlementId
        requestDetails()
    }

    /**
     * Polling restarts only if it was already started, so the new reference is used without
     * starting updates that were stopped.
     */
    fun setOrder(order: Order) {
        _order.value = order
        restartUpdates()
    }

    fun requestDetails() {
        // Without an id nothing is requested and loading is not shown.
        val id = entitlementId ?: return
        launchWithLoadingIndicator {
            loadDetails(id)
        }
    }

    /**
     * The error is cleared before the call, so a retry hides the old message while loading;
     * success hands the order to setOrder.
     */
    open suspend fun loadDetails(id: String) {
        clearErrorEvent()
        when (val result = service.getOrder(id)) {
            is SpfService.Result.Failure -> showError(result.cause.message)
            is SpfService.Result.ServerError -> showError(result.errorMessage)
            is SpfService.Result.Success -> setOrder(Order(result.payload))
        }
    }

    /**
     * finally resets loading even when the block throws or the coroutine is cancelled.
     */
    fun launchWithLoadingIndicator(block: suspend () -> Unit) {
        viewModelScope.launch {
            _loading.value = true
            try {
                block()
            } finally {
                _loading.value = false
            }
        }
    }

    /**
     * Returns before launching when the order has no reference, so no running state or result is
     * reported then. Any exception is stored and reported rather than rethrown; running state is
     * cleared before onOperationResult, and usage is refreshed after both success and failure.
     */
    fun executeOperation(operation: String, block: suspend (String) -> Unit) {
        var success = false
        var error: Throwable? = null
        val reference = order.value?.reference ?: return
        viewModelScope.launch {
            try {
                _operationRunning.value = true
                _currentOperation.value = operation
                block(reference)
                success = true
                updateAvailableOperations()
            } catch (e: Exception) {
                success = false
                error = e
            } finally {
                _currentOperation.value = null
                _operationRunning.value = false
                onOperationResult(OperationResult(operation, success, error))
            }
            updateUsage()
        }
    }

    /**
     * Runs the DTO's operation through BookingOperations using the order reference.
     */
    fun executeOperation(operation: OperationDto) {
        executeOperation(operation.operation) { reference ->
            BookingOperations.executeOperation(service, reference, operation)
        }
    }

    /**
     * Does nothing when operations are not loaded yet or the name has no matching flow.
     */
    fun executeFlow(context: Context, operation: String) {
        val operations = availableOperations.value ?: return
        val flow = operations.firstOrNull { it.operation == operation }
        if (flow != null) {
            executeOperation(operation) { reference ->
                BookingOperations.executeFlow(context, service, reference, booking.value, flow)
            }
        }
    }

    fun refreshAll() {
        requestDetails()
    }

    /**
     * The previous job is captured first and joined inside the new job, so an old loop finishes
     * cancelling before the new one starts and two loops never overlap.
     */
    fun startUpdates() {
        val previousJob = updateJob
        updateJob = viewModelScope.launch {
            previousJob?.cancelAndJoin()
            updateLoop()
        }
    }

    fun stopUpdates() {
        updateJob?.cancel()
        updateJob = null
    }

    fun restartUpdates() {
        if (updateJob != null) startUpdates()
    }

    /**
     * coroutineScope waits for every launched child, so the update job lives as long as the
     * polling.
     */
    open suspend fun updateLoop() {
        coroutineScope {
            launch { pollUpdates() }
        }
    }

    // Refreshes operations and usage every ten seconds until the usage has finished
    open suspend fun pollUpdates() {
        // status is checked before each round, so a finished usage stops polling within one
        // ten-second wait.
        while (!isFinished(status.value)) {
            updateAvailableOperations()
            updateUsage()
            delay(10000L)
        }
    }

    /**
     * A failed call leaves the previous entitlements and operations in place.
     */
    open suspend fun updateAvailableOperations() {
        val reference = order.value?.reference ?: return
        operationsRunner.cancelPreviousThenRun {
            val result = service.getOperations(reference)
            if (result is SpfService.Result.Success) {
                entitlements.value = result.payload.items?.filter { it.operation != null }
                availableOperations.value = mapOperations(result.payload)
            }
        }
    }

    /**
     * Failure sets UNKNOWN and clears booking, which empties all booking-mapped values while usage
     * and _operations keep their old values. On success status is set before the booking, so
     * finished-only values see the new status.
     */
    suspend fun updateUsage() {
        val reference = order.value?.reference ?: return
        updateRunner.cancelPreviousThenRun {
            when (val result = service.getUsage(reference)) {
                is SpfService.Result.Failure, is SpfService.Result.ServerError -> {
                    _status.value = UsageStatus.UNKNOWN
                    updateBooking(null)
                }
                is SpfService.Result.Success -> {
                    val usageStatus = result.payload.state
                    _operations.value = BookingError.fromUsageDto(result.payload)
                    _status.value = usageStatus
                    _usage.value = result.payload.descriptor?.currentPrice
                    updateBooking(result.payload)
                }
            }
        }
    }

    /**
     * Sets an Event with null content, which errorVisible reads as no error.
     */
    open fun clearErrorEvent() {
        _errorEvent.setEvent(null)
    }

    /**
     * A null message still produces a visible error.
     */
    fun showError(message: String?) {
        _errorEvent.setEvent(message ?: "unknown error")
    }

    /**
     * Empty by default; executeOperation calls it once per operation from its finally block.
     */
    open fun onOperationResult(operationResult: OperationResult) {
    }

    /**
     * Passing null clears the booking and updatedAt together.
     */
    open fun updateBooking(booking: UsageProvider?) {
        this.booking.value = booking
        updatedAt.value = parseTime(booking?.content?.data?.startTime)
    }

    open fun getOrderTitle(order: Order?): String? = ""

    /**
     * Adds one minute before flooring: a start at 10:00:00 and end at 10:04:30 gives 270000 +
     * 60000 ms, 5 minutes. An end more than a minute before the start is clamped to 0, missing
     * times pass null to the formatter, and no data gives an empty string.
     */
    open fun formatDuration(data: UsageData?): String {
        var text: String? = null
        if (data != null) {
            val start = parseTime(data.startTime)
            val end = parseTime(data.endTime)
            val minutes = if (start != null && end != null) {
                max(end - start + 60000, 0L) / 1000 / 60
            } else {
                null
            }
            text = formatter.formatDuration(minutes?.toInt())
        }
        return text ?: ""
    }

    /**
     * True only when the id list contains the operation and no operation is running; a null list
     * or a null running flag both count as not available in their own way.
     */
    fun isOperationAvailable(operation: String): LiveData<Boolean> =
        multiMapLiveData(entitlementIds, operationRunning) { ids, running ->
            ids?.contains(operation) == true && running != true
        }

    // Passes values through only once the usage has finished
    fun <T, R> mapWhenFinished(data: LiveData<T>, transform: (T?) -> R): LiveData<R?> =
        multiMapLiveData(data, status) { value, usageStatus ->
            if (isFinished(usageStatus)) transform(value) else null
        }

    /**
     * Counting up, a reference 90 s ago gives 90; counting down to a time 30 s ahead gives now
     * minus time of -30000 ms, -30 s, negated to 30. Past the end the result is clamped to 0.
     */
    fun elapsedSeconds(time: Long, countDown: Boolean): Int {
        val seconds = ((ZonedDateTime.now().toInstant().toEpochMilli() - time) / 1000).toInt()
        return (if (countDown) -seconds else seconds).coerceAtLeast(0)
    }

    /**
     * A missing style or operation becomes an empty string and a non-primary button.
     */
    fun toButtonAttributes(properties: OperationResponseDto): ButtonAttributes =
        ButtonAttributes(
            properties.style?.text ?: "",
            properties.style?.primary == true,
            properties.operation ?: ""
        )

    /**
     * A URL takes priority; otherwise the resource name is prefixed with "haf_" and marked as not
     * a URL.
     */
    fun toSalesPlatformImage(graphic: Graphic): SalesPlatformImage {
        val url = graphic.url
        return if (url != null) SalesPlatformImage(url, true) else SalesPlatformImage("haf_" + graphic.resName, false)
    }

    /**
     * Data class, so equal attributes compare equal for distinctUntilChanged on buttons.
     */
    data class ButtonAttributes(
        val text: String,
        val primary: Boolean,
        val operation: String
    )

    /**
     * Plain class without value equality, so every new details emission counts as changed.
     */
    class RouteDetails(
        val title: String?,
        val subtitle: String?,
        val from: GeoLocation?,
        val to: GeoLocation?
    )

    data class SalesPlatformImage(val locator: String, val isUrl: Boolean)

    companion object
}
