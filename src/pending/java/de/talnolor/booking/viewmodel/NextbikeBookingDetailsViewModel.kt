/*
 * Extends the booking-details screen for Nextbike rentals. usageLive feeds stateProperties, from
 * which title, bike number, lock state, status and price are derived. orderLive feeds the lock
 * check, which picks the lock labels and decides whether usage is refreshed after order details
 * load. Unlock and end-rental requests go through performOperation, and unlock outcomes come back
 * through onOperationResult as events.
 */
package de.talnolor.booking.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import de.talnolor.booking.service.BookingService
import de.talnolor.booking.service.GenericOperationDto
import de.talnolor.booking.service.GeoLocation
import de.talnolor.booking.service.MSPOperationParameters
import de.talnolor.booking.service.NextBikeOrderItemResponseDto
import de.talnolor.booking.service.NextbikeBookingStateProperties
import de.talnolor.booking.service.NextbikeOperationDto
import de.talnolor.utils.livedata.Event
import de.talnolor.utils.livedata.postEvent
import kotlinx.coroutines.launch
import unnamed.BookingOrder
import unnamed.LiveDataMapping
import unnamed.MutableLiveValue
import unnamed.NextbikeFormatter
import unnamed.OperationResult
import unnamed.ValueMapper

class NextbikeBookingDetailsViewModel(application: Application, service: BookingService) : BookingDetailsViewModel(application, service) {

    /**
     * The mapper lambdas below read this property each time they run, so replacing it only changes
     * values mapped afterwards.
     */
    override var formatter: NextbikeFormatter = NextbikeFormatter(application)

    /**
     * Null when there is no usage or its properties are not Nextbike properties; every field
     * mapped from it then turns null, except priceText, which still calls formatPrice with a null
     * price.
     */
    val stateProperties: LiveData<NextbikeBookingStateProperties?> = LiveDataMapping.map(usageLive, NextbikeStateMapper())
    val lockAvailable: LiveData<Boolean?> = LiveDataMapping.map(orderLive, ValueMapper { o: BookingOrder? ->
        hasAnalogOrForkLock(o)
    })
    val title: LiveData<String?> = LiveDataMapping.map(stateProperties, TitleMapper())
    /**
     * A null lock flag yields a null label without calling the formatter; likewise for
     * unlockLabel.
     */
    val lockLabel = LiveDataMapping.map(lockAvailable, ValueMapper { lockAvailable: Boolean? ->
        lockAvailable?.let { isLockAvailable ->
            formatter.formatLockLabel(isLockAvailable)
        }
    })
    val unlockLabel = LiveDataMapping.map(lockAvailable, ValueMapper { lockAvailable: Boolean? ->
        lockAvailable?.let { isLockAvailable ->
            formatter.formatUnlockLabel(isLockAvailable)
        }
    })

    private val unlockEventSource = MutableLiveValue<Event<Boolean>>()
    val unlockEvent: LiveData<Event<Boolean>> = unlockEventSource

    val bikeNumber: LiveData<String?> = LiveDataMapping.map(stateProperties, BikeNumberMapper())
    val vehicleLocked: LiveData<Boolean?> = LiveDataMapping.map(stateProperties, VehicleLockedMapper())
    val statusText: LiveData<String?> = LiveDataMapping.map(stateProperties, StatusTextMapper())
    val priceText = LiveDataMapping.map(stateProperties, ValueMapper<NextbikeBookingStateProperties?, String?> { nextBikeStateProperties ->
        formatter.formatPrice(nextBikeStateProperties?.price)
    })

    /**
     * Ends the rental at the given coordinates, sending latitude and longitude as END_USAGE
     * parameters.
     */
    fun endRental(location: GeoLocation) {
        val parameters = MSPOperationParameters(location.lat, location.lng)
        performOperation(NextbikeOperationDto("END_USAGE", parameters))
    }

    /**
     * The base fetch runs first so lockAvailable can reflect the loaded order; false or null
     * returns early, so updateUsage runs only when the lock check came out true.
     */
    override suspend fun getOrderDetails(usageId: String) {
        super.getOrderDetails(usageId)

        if (lockAvailable.value != true) {
            return
        }

        updateUsage()
    }

    /**
     * Checks only the first order item; returns null when there is no order, no item, a
     * non-Nextbike item, or no lockTypes. Otherwise true if any lock type matches, e.g.
     * ["fork_lock"] gives true, while [] or ["other"] gives false.
     */
    fun hasAnalogOrForkLock(bookingOrder: BookingOrder?): Boolean? {
        val item = bookingOrder?.orderResponse?.items?.firstOrNull()

        val offerProperties = if (item is NextBikeOrderItemResponseDto) {
            item.offer?.offerProperties
        } else {
            null
        }?.lockTypes

        return offerProperties?.any {
            it == "analog_code_lock" || it == "fork_lock"
        }
    }

    /**
     * Runs in viewModelScope, so the request is cancelled if the view model is cleared first.
     */
    fun unlockBike() {
        viewModelScope.launch {
            performOperation(GenericOperationDto("UNLOCK_VEHICLE"))
        }
    }

    /**
     * Missing numeric offer fields default to 0, e.g. free time null, price 100, interval 900
     * calls formatTariff(0, 100, 900); a non-Nextbike first item or missing offer properties gives
     * null.
     */
    override fun getTariffText(order: BookingOrder?): String? {
        val offer = order?.orderResponse?.items?.firstOrNull()?.let {
            (it as? NextBikeOrderItemResponseDto)?.offer
        }?.offerProperties

        if (offer != null) {
            return formatter.formatTariff(offer.rentalFreeTimeInSec ?: 0, offer.rentalRunningPrice ?: 0, offer.rentalRunningIntervalInSec ?: 0)
        }

        return null
    }

    /**
     * Only UNLOCK_VEHICLE results are posted, carrying their success flag; results of other
     * operations are ignored here.
     */
    override fun onOperationResult(operationResult: OperationResult) {
        if (operationResult.operation == "UNLOCK_VEHICLE") {
            unlockEventSource.postEvent(operationResult.success)
        }
    }

    companion object
}
