/*
 * Android ViewModel that loads a booking order for an entitlement id and, once startUpdates has
 * been called, polls the order's usage and available operations until the booking status counts as
 * finished. setEntitlementId leads through requestDetails and loadOrder to updateOrder.
 * updateOrder restarts the polling only if startUpdates already created a job. Each usage result
 * fans out into status, state, descriptor and start/end time LiveData, and several derived values
 * stay null until the status is finished. executeOperation marks an operation as running, which
 * disables every can* flag until it completes.
 */
package de.talnolor.booking.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import de.talnolor.booking.service.BookingService
import de.talnolor.booking.service.BookingStateResponseProperties
import de.talnolor.booking.service.GefosOfferRequestProperties
import de.talnolor.booking.service.GenericOperationDto
import de.talnolor.booking.service.GeoLocation
import de.talnolor.booking.service.OperationDto
import de.talnolor.booking.service.TierOfferContext
import de.talnolor.booking.service.UsageDto
import de.talnolor.utils.Result
import de.talnolor.utils.concurrency.ControlledRunner
import de.talnolor.utils.livedata.Event
import de.talnolor.utils.livedata.multiMapLiveData
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import unnamed.AppClock
import unnamed.BaseBookingViewModel
import unnamed.BookingFormatter
import unnamed.BookingOrder
import unnamed.BookingState
import unnamed.BookingStatus
import unnamed.BookingStatusUtils
import unnamed.OperationExecutor
import unnamed.OperationResult
import unnamed.RouteStateProperties
import unnamed.UsageDescriptorState

open class BookingDetailsViewModel(application: Application, service: BookingService) :
    BaseBookingViewModel(application, service) {
    open val textFormatter: BookingFormatter? = null

    /**
     * Set only through setEntitlementId; while it is null, requestDetails does nothing.
     */
    private var entitlementId: String? = null
    /**
     * Stays null until startUpdates runs and goes back to null in stopUpdates;
     * ensureUpdatesStarted treats non-null as "updates were requested".
     */
    private var updatesJob: Job? = null

    val usage = MutableLiveData<UsageDto?>()
    /**
     * Feeds remainingTime and locations; it is null when there is no usage or no descriptor.
     */
    private val bookingState = Transformations.map(usage) { it?.descriptor2?.properties }

    private val order = MutableLiveData<BookingOrder?>()
    val orderLive: LiveData<BookingOrder?>
        get() = order
    /**
     * Reads only the first order item, so it is null for an order with no items.
     */
    private val offerRequest = Transformations.map(order) {
        it?.orderResponse?.items?.firstOrNull()?.offer?.requestProperties
    }

    /**
     * Usage fetches and operation fetches go through separate runners, so neither kind is ever
     * handed to the other's cancelPreviousThenRun.
     */
    private val usageRunner = ControlledRunner<Unit>()
    private val operationsRunner = ControlledRunner<Unit>()

    private val bookingStatus = MutableLiveData<BookingStatus?>()
    val bookingStatusLive = bookingStatus as LiveData<BookingStatus?>

    private val bookingStateHolder = MutableLiveData<BookingState?>()
    val bookingStateLive: LiveData<BookingState?>
        get() = bookingStateHolder
    private val usageDescriptor = MutableLiveData<UsageDescriptorState?>()
    val descriptorLive: LiveData<UsageDescriptorState?>
        get() = usageDescriptor

    private val operationNames = MutableLiveData<List<String>?>()
    private val operationRunning = MutableLiveData(false)
    val isOperationRunning: LiveData<Boolean>
        get() = operationRunning
    /**
     * A null list and an empty list both give false.
     */
    val hasOperations = operationNames.map { it?.isNotEmpty() == true }
    val errorEvents = MutableLiveData<Event<Unit>>()
    val errorEventsLive: LiveData<Event<Unit>>
        get() = errorEvents

    /**
     * Gives an empty string while no order has been loaded.
     */
    val orderId = order.map { it?.orderId ?: "" }
    val usageId = usage.map { it?.customerUid }
    /**
     * Null while there is no usage; false for a blank customer uid.
     */
    val hasUsageId = usage.map { it?.customerUid?.isNotBlank() }
    val usageDescription = usage.map { usage -> textFormatter?.formatCreatedAt(usage?.createdAt) }
    val hasUsageDescription = usage.map { it?.createdAt?.isNotBlank() }
    open val orderDescription = order.map { describeOrder(it) }

    /**
     * Written only by updateTimeLoop.
     */
    private val elapsedMinutes = MutableLiveData<Int?>()
    val formattedTime = elapsedMinutes.map { textFormatter?.formatElapsedMinutes(it) }

    private val updateStartTime = MutableLiveData<Long?>()
    val startTimeLive = updateStartTime as LiveData<Long?>

    private val endTime = MutableLiveData<Long?>()
    val endTimeLive = endTime as LiveData<Long?>

    /**
     * Stays null until the status is finished; it then shows the duration computed by
     * formatDuration.
     */
    val remainingTime = bookingState.multiMapWith { formatDuration(it) }
    open val formattedTier = usageDescriptor.multiMapWith { descriptor ->
        textFormatter?.formatDescription(
            descriptor?.minutes,
            descriptor?.text
        )
    }
    /**
     * A finished booking takes both points from the route usage properties. An unfinished one
     * takes them from the offer request, and a TierOfferContext gives only a start point. Any
     * other combination gives null.
     */
    val locations = multiMapLiveData(
        bookingStatusLive,
        bookingState,
        offerRequest,
    ) { status, properties, offerRequest ->
        if (BookingStatusUtils.isFinished(status) && properties is RouteStateProperties) {
            properties.startLocation to properties.endLocation
        } else if (BookingStatusUtils.isFinished(status).not() && offerRequest is GefosOfferRequestProperties) {
            offerRequest.startLocation to offerRequest.endLocation
        } else if (BookingStatusUtils.isFinished(status).not() && offerRequest is TierOfferContext) {
            GeoLocation(offerRequest.lat, offerRequest.lng) to null
        } else {
            null
        }
    }

    /**
     * Loading null counts as not finished, so the retry control appears only after loading is
     * explicitly false, no error peeks as present and an order exists.
     */
    val showRetry = object : MediatorLiveData<Boolean>() {
        private fun refresh() {
            value = loading.value == false && error.value?.peek() == null && orderLive.value != null
        }

        init {
            addSource(orderLive) { refresh() }
            addSource(loading) { refresh() }
            addSource(error) { refresh() }
        }
    }

    val errorVisible = object : MediatorLiveData<Boolean>() {
        private fun refresh() {
            value = loading.value == false && error.value?.peek() != null
        }

        init {
            addSource(loading) { refresh() }
            addSource(error) { refresh() }
        }
    }

    /**
     * Read once per updateLoop; a subclass returning false skips the once-per-second elapsed-time
     * loop.
     */
    open val timeUpdateEnabled: Boolean = true

    /**
     * Each flag is true only while its name appears in the latest operations list and no operation
     * is running.
     */
    val canStartUsage = createOperationEnabled("START_USAGE")
    val canPauseUsage = createOperationEnabled("PAUSE_USAGE")
    val canResumeUsage = createOperationEnabled("RESUME_USAGE")
    val canEndUsage = createOperationEnabled("END_USAGE")
    val canCancel = createOperationEnabled("CANCEL")
    val canUnlockVehicle = createOperationEnabled("UNLOCK_VEHICLE")
    val canReopen = createOperationEnabled("REOPEN")

    companion object

    fun isNotUsed(): Boolean {
        return bookingStateLive.value?.status == BookingStatus.NOT_USED
    }

    /**
     * A null running flag counts as not running, and a null name list disables the operation.
     */
    fun createOperationEnabled(operationName: String): LiveData<Boolean> {
        return multiMapLiveData(operationNames, isOperationRunning) { names, isLoading ->
            names?.contains(operationName) == true && isLoading != true
        }
    }

    /**
     * Recomputes whenever either the source or the status changes, and yields null for any
     * unfinished status.
     */
    fun <T, R> LiveData<T>.multiMapWith(transform: (T) -> R): LiveData<R?> {
        return multiMapLiveData(this, bookingStatusLive) { data, status ->
            if (BookingStatusUtils.isFinished(status)) {
                transform(data)
            } else {
                null
            }
        }
    }

    fun requestDetails() {
        entitlementId?.let { launchWithLoadingIndicator { loadOrder(it) } }
    }

    /**
     * Only restarts polling that was started earlier; the first start needs an explicit
     * startUpdates.
     */
    fun ensureUpdatesStarted() {
        if (updatesJob != null) {
            startUpdates()
        }
    }

    fun setEntitlementId(entitlementId: String) {
        // Calling this again with the same id does not reload the order.
        if (this.entitlementId == entitlementId) {
            return
        }
        this.entitlementId = entitlementId
        requestDetails()
    }

    fun updateOrder(order: BookingOrder) {
        this.order.value = order
        ensureUpdatesStarted()
    }

    /**
     * Start and end times come only from RouteStateProperties; for other property types or null
     * usage, null is passed to toNumber.
     */
    open fun applyUsage(usage: UsageDto?) {
        this.usage.value = usage
        updateStartTime.value =
            BookingStatusUtils.toNumber((usage?.descriptor2?.properties as? RouteStateProperties)?.startTime)
        endTime.value =
            BookingStatusUtils.toNumber((usage?.descriptor2?.properties as? RouteStateProperties)?.endTime)
    }

    fun cancelBooking() {
        val operation = GenericOperationDto("CANCEL")
        executeOperation(operation)
    }

    /**
     * The new job cancels the previous one and waits for it before looping, so two update loops
     * never run at the same time.
     */
    fun startUpdates() {
        val previousUpdatesJob = updatesJob
        updatesJob = viewModelScope.launch {
            previousUpdatesJob?.cancelAndJoin()
            updateLoop()
        }
    }

    /**
     * Clearing the job also prevents ensureUpdatesStarted from restarting the updates.
     */
    fun stopUpdates() {
        updatesJob?.cancel()
        updatesJob = null
    }

    open fun formatDuration(
        properties: BookingStateResponseProperties?
    ): String {
        // Non-route properties produce an empty string.
        val ipmProperties = properties as? RouteStateProperties ?: return ""
        val start = BookingStatusUtils.toNumber(ipmProperties.startTime)
        val end = BookingStatusUtils.toNumber(ipmProperties.endTime)
        val diffInMinutes = if (start != null && end != null) {
            // One extra minute is added and negative spans are clamped to zero. For example, start
            // 0 and end 150000 ms give 210000 ms, which is 210 s and then 3 minutes.
            val diffInMs = (end - start).toLong() + 60000
            (diffInMs.coerceAtLeast(0) / 1000) / 60
        } else {
            null
        }
        // Missing times pass null to formatMinutes, and a missing formatter yields an empty
        // string.
        return textFormatter?.formatMinutes(diffInMinutes?.toInt()) ?: ""
    }

    open fun describeOrder(order: BookingOrder?): String {
        return ""
    }

    open fun onOperationResult(operationResult: OperationResult) {
    }

    /**
     * Without a loaded order, nothing is launched. Any exception, including one from
     * updateAvailableOperations, is reported as a failure with its cause. The operation list
     * refreshes only after a success. The usage reload after the finally block runs in both cases.
     */
    fun executeOperation(operation: OperationDto) {
        var success = false
        var error: Throwable? = null
        // Uses the order's id, the same id the usage and operations calls use.
        val operationId = orderLive.value?.id ?: return
        viewModelScope.launch {
            try {
                operationRunning.value = true
                OperationExecutor.execute(service, operationId, operation)
                success = true
                updateAvailableOperations()
            } catch (e: Exception) {
                success = false
                error = e
            } finally {
                operationRunning.value = false
                onOperationResult(OperationResult(operation.operationName, success, error))
            }
            updateUsage()
        }
    }

    /**
     * Clears any earlier error before fetching. On success, updateOrder may restart polling that
     * is already running.
     */
    open suspend fun loadOrder(id: String) {
        resetError()
        val result = service.getOrder(id)
        if (result is Result.Failure) {
            handleError(result)
        } else if (result is Result.Success) {
            updateOrder(BookingOrder(result.data))
        }
    }

    /**
     * Once a second, computes the whole minutes since the start time. For example, a start 125000
     * ms ago gives 2. The value only ever grows, so a later start time cannot move it backwards.
     * The loop ends once the status counts as finished.
     */
    private suspend fun updateTimeLoop() {
        while (!BookingStatusUtils.isFinished(bookingStatusLive.value)) {
            val start = updateStartTime.value
            if (start != null) {
                val currentTime = AppClock.now().millis()
                val diff = ((currentTime - start) / 1000 / 60).toInt()
                val currentElapsedTime = elapsedMinutes.value ?: 0
                if (diff >= currentElapsedTime) {
                    elapsedMinutes.value = diff
                }
            }
            delay(1000)
        }
    }

    /**
     * A failure sets the status to UNKNOWN and clears the usage and its start and end times
     * through applyUsage(null).
     */
    suspend fun updateUsage() {
        val entitlementId = orderLive.value?.id ?: return
        usageRunner.cancelPreviousThenRun {
            val result = service.getUsage(entitlementId)
            if (result is Result.Success) {
                val usage = result.data
                // State, status and descriptor are set before applyUsage, so every value derived
                // from them sees the same result.
                bookingStateHolder.value = BookingState.fromUsage(usage)
                bookingStatus.value = usage.state
                usageDescriptor.value = UsageDescriptorState(
                    usage.descriptor2?.currentPrice
                )
                applyUsage(usage)
            } else if (result is Result.Failure) {
                bookingStatus.value = BookingStatus.UNKNOWN
                applyUsage(null)
            }
        }
    }

    /**
     * A failed fetch keeps the previous operation list.
     */
    open suspend fun updateAvailableOperations() {
        val operationId = orderLive.value?.id ?: return
        operationsRunner.cancelPreviousThenRun {
            val result = service.getOperations(operationId)
            if (result is Result.Success) {
                operationNames.value = result.data.operations?.mapNotNull { operation ->
                    operation.operation
                }
            }
        }
    }

    /**
     * coroutineScope returns only when both loops end, and cancelling updatesJob cancels both.
     */
    open suspend fun updateLoop() {
        coroutineScope {
            launch {
                usageUpdateLoop()
            }
            if (timeUpdateEnabled) {
                launch {
                    updateTimeLoop()
                }
            }
        }
    }

    /**
     * Each round refreshes the operations first and then the usage. The finished check runs after
     * each ten-second wait, so the loop ends once a fetched status counts as finished.
     */
    open suspend fun usageUpdateLoop() {
        while (!BookingStatusUtils.isFinished(bookingStatusLive.value)) {
            updateAvailableOperations()
            updateUsage()
            delay(10000)
        }
    }
}
