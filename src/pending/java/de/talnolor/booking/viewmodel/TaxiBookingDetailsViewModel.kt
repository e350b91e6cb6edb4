/*
 * Adapts booking details for taxi orders. It turns time updates off, formats taxi info from the
 * usage's order id, and reports cancel results as events.
 */
package de.talnolor.booking.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import de.talnolor.booking.service.BookingService
import de.talnolor.booking.service.UsageDto
import de.talnolor.utils.livedata.Event
import de.talnolor.utils.livedata.postEvent

import unnamed.LiveDataMapping
import unnamed.MutableLiveValue
import unnamed.OperationResult
import unnamed.TaxiFormatter
import unnamed.ValueMapper

class TaxiBookingDetailsViewModel(application: Application, service: BookingService) : BookingDetailsViewModel(application, service) {

    /**
     * Overrides the base flag so this screen does not request time updates.
     */
    override val isTimeUpdateEnabled = false

    private val taxiFormatter = TaxiFormatter(application)

    private val cancelEventSource = MutableLiveValue<Event<Boolean>>()
    /**
     * Exposes the private source as read-only LiveData, so only this class posts cancel events.
     */
    val cancelEvent: LiveData<Event<Boolean>>
        get() = cancelEventSource
    /**
     * Recomputed from usageLive; a missing usage still calls formatTaxiInfo, passing a null order
     * id.
     */
    val taxiInfo: LiveData<String?> = LiveDataMapping.map(usageLive, ValueMapper<UsageDto?, String?> {
        taxiFormatter.formatTaxiInfo(it?.orderId)
    })

    /**
     * Only CANCEL results are posted, carrying their success flag; results of any other operation
     * are ignored.
     */
    override fun onOperationResult(operationResult: OperationResult) {
        if (operationResult.operation == "CANCEL") {
            cancelEventSource.postEvent(operationResult.success)
        }
    }
}
