/*
 * Vertical LinearLayout that inflates its booking-state layout into itself and exposes the two
 * text views that a presenter fills. setBorderColor restyles the view's own background with a
 * colored stroke.
 */
package de.talnolor.spf.ui

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import de.talnolor.spf.R
import de.talnolor.utils.dpToPx

class BookingStatusView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {
    val primaryText: TextView
    val additionalText: TextView

    init {
        orientation = VERTICAL

        // Passing this as the root attaches the inflated children, so the findViewById calls below
        // must come after it.
        View.inflate(context, R.layout.haf_view_booking_state, this)

        primaryText = findViewById(R.id.booking_state_text)
        additionalText = findViewById(R.id.booking_state_additional)
    }

    fun setBorderColor(@ColorInt color: Int) {
        // mutate keeps the stroke change off other views that use the same drawable resource. If
        // the drawable is not a GradientDrawable, nothing changes.
        val bgDrawable = ContextCompat.getDrawable(context, R.drawable.haf_bg_spf_textbox)?.mutate() as? GradientDrawable
        bgDrawable?.apply {
            // The stroke is 2dp, converted to pixels for the current density.
            setStroke(context.dpToPx(2f), color)
            background = this
        }
    }

}
