package de.talnolor.spf.viewmodel

import android.content.Context
import de.talnolor.spf.R

/**
 * Interactor for use cases related to Booking Numbers.
 */
internal class BookingNumberFormatter(private val context: Context) {
    /**
     * Formats a booking number with the localized booking number label, or returns an empty string if there is none.
     */
    fun formatBookingNumber(bookingNumber: String?) = bookingNumber?.let {
        // The booking number is the format argument of the localized label resource.
        context.getString(R.string.haf_xbook_booking_number, it)
    } ?: ""
}
