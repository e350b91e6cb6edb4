/*
 * Turns a BookingError into what a BookingStatusView shows. bind always fills the primary text
 * from the error's detail, status and code, and fills the additional text from code and message
 * only when there is no detail. A backend message, when present, supplies the primary text and its
 * color directly. Otherwise the text, color and start icon come from open lookup methods that
 * subclasses override. Every lookup returns a resource id, and 0 means there is none.
 */
package de.talnolor.spf.ui

import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import de.talnolor.spf.R
import de.talnolor.spf.service.UsageClientMessage
import de.talnolor.spf.service.UsageStatus
import de.talnolor.spf.service.colorOrDefault
import de.talnolor.spf.viewmodel.BookingError
import de.talnolor.utils.fromHtml
import de.talnolor.utils.setTextAndVisibility

open class BookingStatusPresenter(val statusView: BookingStatusView) {

    /**
     * Color resource id used when no status matches, and resolved to a color int as the fallback
     * for backend messages.
     */
    @ColorRes
    val defaultColor = R.color.haf_primary

    fun bind(error: BookingError?) {
        bindDetails(error?.detail, error?.status, error?.code)
        // When a detail exists, the additional text is left as it was, not cleared.
        if (error?.detail == null)
            bindStatusText(error?.code, error?.message)
    }

    /**
     * A null or unlisted status falls to else and gives 0, which applyText turns into no text.
     */
    open fun textForState(status: UsageStatus?, code: String?): Int = when (status) {
        UsageStatus.UNKNOWN -> R.string.haf_booking_state_common_unknown
        UsageStatus.NOT_USED -> R.string.haf_booking_state_common_not_used
        UsageStatus.IN_USE -> R.string.haf_booking_state_common_in_use
        UsageStatus.USAGE_ENDED -> R.string.haf_booking_state_common_usage_ended
        UsageStatus.USAGE_ENDED_AND_PRICE_AVAILABLE -> R.string.haf_booking_state_common_usage_ended_and_price_available
        UsageStatus.USAGE_CANCELED -> R.string.haf_booking_state_common_usage_canceled
        else -> 0
    }

    open fun iconForStatus(code: String?): Int = 0

    /**
     * Unlike the text lookup, a null or unlisted status falls back to defaultColor rather than 0.
     */
    open fun colorForState(status: UsageStatus?, code: String?): Int = when (status) {
        UsageStatus.UNKNOWN -> R.color.haf_booking_state_medium
        UsageStatus.NOT_USED -> R.color.haf_booking_state_yellow
        UsageStatus.IN_USE -> R.color.haf_booking_state_green
        UsageStatus.USAGE_ENDED -> R.color.haf_booking_state_medium
        UsageStatus.USAGE_ENDED_AND_PRICE_AVAILABLE -> R.color.haf_booking_state_medium
        UsageStatus.USAGE_CANCELED -> R.color.haf_booking_state_medium
        else -> defaultColor
    }

    /**
     * These base hooks return 0, so the base presenter shows no additional text and keeps that
     * view's color.
     */
    open fun textForStatus(code: String?, sub: String?): Int = 0
    open fun colorForStatus(code: String?): Int = 0

    fun bindStatusText(code: String?, sub: String?) {
        statusView.additionalText?.applyText(
            textForStatus(code, sub),
            colorForStatus(code)
        )
    }

    fun bindDetails(message: UsageClientMessage?, status: UsageStatus?, code: String?) {
        statusView.primaryText?.apply {

            // Show Backend-Text if exists else predefined text
            if (message != null) {
                setTextAndVisibility(fromHtml(message.text))
                // colorOrDefault yields a color int, not a resource id, so it goes straight to
                // setTextColor and the border.
                setTextColor(message.colorOrDefault(ContextCompat.getColor(this.context, defaultColor)))
                statusView.setBorderColor(message.colorOrDefault(ContextCompat.getColor(this.context, defaultColor)))
                // Clears any start icon left over from an earlier state-based bind.
                setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
            } else {
                applyText(textForState(status, code), colorForState(status, code))
                // The border keeps the primary color here, whatever color the state gives the
                // text.
                statusView.setBorderColor(context.getColor(R.color.haf_primary))

                val icon = iconForStatus(code)
                // A nonzero id sets the start icon; with 0 the existing drawables are cleared.
                setCompoundDrawablesRelativeWithIntrinsicBounds(icon, 0, 0, 0)
            }
        }
    }

    /**
     * Takes resource ids: text 0 passes null to setTextAndVisibility, and color 0 keeps the view's
     * current text color.
     */
    fun TextView.applyText(text: Int, color: Int) {
        setTextAndVisibility(if (text == 0) null else context.getString(text))
        if (color != 0) {
            setTextColor(ContextCompat.getColor(context, color))
        }
    }

}
