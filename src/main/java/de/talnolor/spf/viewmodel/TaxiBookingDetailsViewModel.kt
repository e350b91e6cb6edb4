/*
 * Adds booking-number and price texts to the base booking details and lets the user cancel.
 * cancelBooking sends CANCEL, and onOperationResult republishes that operation's success as a
 * wrapped Event on cancelEvents.
 */
package de.talnolor.spf.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import de.talnolor.spf.service.OperationDto
import de.talnolor.spf.service.SpfService
import de.talnolor.utils.livedata.Event
import de.talnolor.utils.livedata.postEvent

class TaxiBookingDetailsViewModel(application: Application, service: SpfService) :
    BookingDetailsViewModel(application, service) {

    private val cancelHelper = BookingNumberFormatter(application)

    private val cancelResult = MutableLiveData<Event<Boolean>>()
    val cancelEvents: LiveData<Event<Boolean>> get() = cancelResult

    /**
     * The number comes from the booking's orderId; with no booking, null is passed to the
     * formatter.
     */
    val bookingNumber = booking.map {
        cancelHelper.formatBookingNumber(it?.orderId)
    }

    /**
     * The price comes from the usage value and currency, each passed as null when there is no
     * usage.
     */
    val priceText = usage.map {
        formatter.formatPrice(it?.priceValue, it?.priceCurrency)
    }

    fun cancelBooking() {
        executeOperation(OperationDto(operation = "CANCEL"))
    }

    override fun onOperationResult(operationResult: OperationResult) {
        // Only CANCEL results reach cancelEvents; other operations are ignored.
        when (operationResult.operation) {
            "CANCEL" -> cancelResult.postEvent(operationResult.success)
        }
    }
}
