/*
 * Shows a taxi booking entry with its own layout, adds a customer ID field and wraps the base
 * price in a format string. The date is filled only through setStartTime, which goes around the
 * overridden setDate that ignores its input.
 */
package de.talnolor.tariff.xbook.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import de.talnolor.android.R
import unnamed.Booking

class TaxiDetailBookingEntryView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BookingEntryView(context, attrs, defStyleAttr) {

    private val customerUidView by lazy {
        findViewById<TextView>(R.id.text_customer_uid)
    }

    override fun inflateView(): View = LayoutInflater.from(context)
        .inflate(R.layout.haf_view_taxi_detail_booking_entry, this, true)

    override fun formatPrice(booking: Booking): String =
        super.formatPrice(booking)
            .let {
                // A blank base price stays empty, so the format string is never shown around
                // nothing.
                if (it.isBlank()) "" else resources.getString(R.string.haf_xbook_booking_price_format, it)
            }

    override fun setDate(date: String?) {
        // the date is only set through setStartTime
    }

    fun setStartTime(time: String?) {
        super.setDate(time)
    }

    fun setCustomerUid(uid: String?) {
        // The view is looked up on first use; a null uid clears the text.
        customerUidView?.text = uid ?: ""
    }
}
