/*
 * Holds one BookingRepository built from the given service for each view model instance.
 */
package de.talnolor.booking.viewmodel

import androidx.lifecycle.ViewModel
import de.talnolor.booking.service.BookingService
import unnamed.BookingRepository

class MobilityOverviewViewModel(service: BookingService) : ViewModel() {
    val bookingRepository: BookingRepository = BookingRepository(service)
}
