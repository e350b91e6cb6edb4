/*
 * Exposes the booking list and the payment overview as result streams tied to the view model's
 * scope, each built from a repository that shares the one booking service.
 */
package de.talnolor.booking.viewmodel

import androidx.lifecycle.ViewModel
import de.talnolor.booking.service.BookingService
import unnamed.BookingListError
import unnamed.BookingListItem
import unnamed.BookingListRepository
import unnamed.BookingStatus
import unnamed.PaymentListRepository
import unnamed.PaymentOverview
import unnamed.Resource
import unnamed.ResultStream
import unnamed.toResultStream
import unnamed.viewModelScope

class BookingListViewModel(
    bookingService: BookingService
) : ViewModel() {

    /**
     * Both repositories receive the same service instance passed at construction.
     */
    private val bookingListRepository = BookingListRepository(bookingService)
    private val paymentListRepository = PaymentListRepository(bookingService)

    /**
     * Each item pairs a status and a list item with an error that may be null.
     */
    fun requestBookingList(): ResultStream<Resource<Triple<BookingStatus, BookingListItem, BookingListError?>>> {
        return bookingListRepository.fetch().toResultStream(viewModelScope)
    }

    fun requestPaymentOverviewList(): ResultStream<Resource<PaymentOverview>> {
        return paymentListRepository.fetch().toResultStream(viewModelScope)
    }

}
