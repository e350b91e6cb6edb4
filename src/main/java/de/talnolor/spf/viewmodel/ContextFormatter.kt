/*
 * Turns nullable numbers and texts into display strings, returning null for missing input;
 * formatPrice wraps formatCurrency, and subclasses may override the open text and number
 * formatting.
 */
package de.talnolor.spf.viewmodel

import android.content.Context
import de.talnolor.spf.R
import de.talnolor.utils.getCurrencyString
import de.talnolor.utils.toStringWithLeadingZeros

open class ContextFormatter(val context: Context) {

    open fun formatText(text: String?): String? {
        return text
    }

    /**
     * The input is in seconds; for example, 3725 splits into 1 hour, 2 minutes and 5 seconds, and
     * the hour part is left out when it is zero.
     */
    fun formatDuration(duration: Int?): String? = duration?.let { duration ->
        val hours = duration / 60 / 60
        val minutes = duration / 60 % 60
        val seconds = duration % 60

        hours.takeIf { it != 0 }?.let { "$it:" }.orEmpty() +
                minutes.toStringWithLeadingZeros(2) +
                ":" + seconds.toStringWithLeadingZeros(2)
    }

    /**
     * Both value and currency must be present, or the result is null.
     */
    fun formatCurrency(value: Int?, currency: String?): String? = if (value != null && currency != null) {
        context.getCurrencyString(value, currency)
    } else {
        null
    }

    fun formatPrice(value: Int?, currency: String?): String? = formatCurrency(value, currency)?.let {
        context.getString(R.string.haf_xbook_booking_price_format, it)
    }

    open fun formatNumber(number: Int?): String? = number?.toString()
}
