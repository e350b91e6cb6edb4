/*
 * Adds a public, writable events holder for string events, which callers can both post to and
 * observe.
 */
package de.talnolor.booking.viewmodel

import android.app.Application
import de.talnolor.booking.service.BookingService
import de.talnolor.utils.livedata.Event

import unnamed.BookingServiceViewModel
import unnamed.MutableLiveValue

class PaymentDetailViewModel(application: Application, bookingService: BookingService) : BookingServiceViewModel(application, bookingService) {

    val events = MutableLiveValue<Event<String>>()
}
