/*
 * Vertical layout that inflates the booking-state layout into itself and exposes its two text
 * views.
 */
package de.talnolor.booking.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import de.talnolor.booking.R

class BookingStatusView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
): LinearLayout(context, attributeSet, defStyleAttr) {

    init {
        orientation = VERTICAL
        inflate(context, R.layout.haf_view_booking_state, this)
    }

    /**
     * Declared after init so the layout is already inflated when these lookups run.
     */
    val stateText: TextView = findViewById(R.id.booking_state_text)
    val additionalText: TextView = findViewById(R.id.booking_state_additional)
}
