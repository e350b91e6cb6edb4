/*
 * Derives Nextbike-specific display state from the inherited booking, order, loading and status
 * LiveData, and sends end, pause, resume and unlock operations through the inherited
 * executeOperation. The unlock outcome comes back through onOperationResult and is republished as
 * a wrapped Event on unlockEvents. loadDetails also refreshes usage once the base load has
 * finished.
 */
package de.talnolor.spf.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import de.talnolor.spf.service.Booking
import de.talnolor.spf.service.GeoLocation
import de.talnolor.spf.service.NextBikeOrderItemResponseDto
import de.talnolor.spf.service.OperationDto
import de.talnolor.spf.service.OperationParameters
import de.talnolor.spf.service.SpfService
import de.talnolor.spf.service.UsageStatus
import de.talnolor.utils.livedata.Event
import de.talnolor.utils.livedata.multiMapLiveData
import de.talnolor.utils.livedata.postEvent
import kotlinx.coroutines.launch

class NextbikeBookingDetailsViewModel(application: Application, service: SpfService) :
    BookingDetailsViewModel(application, service) {

    companion object

    private var _formatter: NextbikeTextFormatter = NextbikeTextFormatter(application)

    override var formatter: NextbikeTextFormatter
        get() = _formatter
        set(value) {
            _formatter = value
        }

    /**
     * The descriptor properties are cast to Booking. If they are missing or of another type, this
     * yields null, so statusText, canEnd2, priceText and reservationText all follow that null.
     */
    private val nextbikeBooking: LiveData<Booking?> = booking.map {
        it?.descriptor?.properties as? Booking
    }

    // true if the rented bike is secured by an analog code lock or a fork lock
    val codeLockState: LiveData<Boolean> = order.map { order ->
        val item = order?.orderResponseDto?.items?.firstOrNull() as? NextBikeOrderItemResponseDto
        // Only the first order item is inspected. A missing order, a first item that is not a
        // NextBikeOrderItemResponseDto, or null lockTypes all give false.
        item?.offer?.offerProperties?.lockTypes?.any {
            it == "analog_code_lock" || it == "fork_lock"
        } ?: false
    }

    val statusText = nextbikeBooking.map {
        it?.statusText
    }

    /**
     * A null value counts as not loading or as no code lock. For example, loading null with
     * codeLockState true gives true, but loading true gives false whatever the lock state.
     */
    val canResume2 = multiMapLiveData(loading, codeLockState) { loading, canResume ->
        !(loading ?: false) && (canResume ?: false)
    }

    val pauseLabel = codeLockState.map {
        formatter.formatLockLabel(it)
    }

    val resumeLabel = codeLockState.map {
        formatter.formatBackOrOpen(it)
    }

    private val unlockResult = MutableLiveData<Event<Boolean>>()
    val unlockEvents: LiveData<Event<Boolean>> = unlockResult

    val canEnd2 = nextbikeBooking.map { it?.endable }

    val priceText = nextbikeBooking.map {
        it?.price
    }

    val reservationText: LiveData<String> = nextbikeBooking.map {
        formatter.formatNoLabel(it?.reservationCode)
    }

    val isUsable: LiveData<Boolean> = status.map {
        it == UsageStatus.IN_USE || it == UsageStatus.NOT_USED
    }

    /**
     * Coordinates are sent only when a location is given. Otherwise the OperationDto carries null
     * parameters, which is the case for pause and resume.
     */
    private fun postUsage(operation: String, location: GeoLocation? = null) {
        executeOperation(
            OperationDto(
                operation, location?.let {
                    OperationParameters(
                        lat = it.lat,
                        lng = it.lng
                    )
                })
        )
    }


    fun endUsage(location: GeoLocation? = null) {
        postUsage("END_USAGE", location)
    }

    /**
     * updateUsage runs only after the suspending base load returns.
     */
    override suspend fun loadDetails(productId: String) {
        super.loadDetails(productId)
        updateUsage()
    }

    fun pauseUsage() {
        postUsage("PAUSE_USAGE")
    }

    fun resumeUsage() {
        postUsage("RESUME_USAGE")
    }

    /**
     * The success flag is delivered through onOperationResult to unlockEvents, not returned here.
     */
    fun unlockBike() {
        viewModelScope.launch { executeOperation(OperationDto("UNLOCK_VEHICLE")) }
    }

    override fun getOrderTitle(order: Order?): String? {
        val item = order?.orderResponseDto?.items?.firstOrNull() as? NextBikeOrderItemResponseDto
        // Returns null when the first item has no Nextbike offer properties. A missing free time,
        // price or interval is passed to the formatter as 0.
        val props = item?.offer?.offerProperties ?: return null
        return formatter.formatTariffInfo(
            props.rentalFreeTimeInSec ?: 0,
            props.rentalRunningPrice ?: 0,
            props.rentalRunningIntervalInSec ?: 0
        )
    }

    override fun onOperationResult(operationResult: OperationResult) {
        // Only UNLOCK_VEHICLE results are republished; results of other operations are ignored
        // here.
        when (operationResult.operation) {
            "UNLOCK_VEHICLE" -> unlockResult.postEvent(operationResult.success)
        }
    }

}
