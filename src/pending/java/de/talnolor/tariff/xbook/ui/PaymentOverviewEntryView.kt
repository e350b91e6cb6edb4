/*
 * Renders one payment overview entry as a row with a billing period, a coloured status label and a
 * price. The constructor inflates the layout into this frame and caches the three text views.
 * setEntry then fills them: it turns the period timestamps into short dates, looks up the status
 * label by a resource name built from the status, and colours that label by status.
 */
package de.talnolor.tariff.xbook.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import de.talnolor.R
import de.talnolor.utils.TalnolorTextUtils
import de.talnolor.utils.extension.DateFormatType
import de.talnolor.utils.extension.getDateString
import de.talnolor.utils.getCurrencyString
import unnamed.CalendarDate
import unnamed.PaymentOverviewEntry
import unnamed.TimestampParser

class PaymentOverviewEntryView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val statusView: TextView
    private val periodView: TextView
    private val priceView: TextView

    init {
        LayoutInflater.from(context)
            .inflate(de.talnolor.android.R.layout.haf_view_payment_overview, this, true)
        periodView = findViewById(de.talnolor.android.R.id.text_period)
        statusView = findViewById(de.talnolor.android.R.id.text_payment_status)
        priceView = findViewById(de.talnolor.common.R.id.text_price)
    }

    private fun formatDateValue(date: String?): String? {
        // Null or unparseable input yields null, so one bad timestamp drops the whole period
        // instead of showing half of it.
        val milliseconds = TimestampParser.parseMillis(date) ?: return null
        return CalendarDate(milliseconds.toLong()).getDateString(context, DateFormatType.SHORT_NODAY, true)
    }

    private fun formatPeriod(entry: PaymentOverviewEntry): String? {
        val paymentStart = entry.periodStart
        val paymentEnd = entry.periodEnd

        // Both ends must be present and must parse, or null clears the period text; two valid
        // dates give "start - end".
        return if (paymentStart != null && paymentEnd != null) {
            val paymentStartCalendar = formatDateValue(paymentStart)
            val paymentTo = formatDateValue(paymentEnd)
            if (paymentStartCalendar != null && paymentTo != null) "${paymentStartCalendar} - ${paymentTo}" else null
        } else {
            null
        }
    }

    private fun statusColor(status: String): Int {
        // Only the three listed statuses get their own colour; any other value falls back to the
        // dark text colour.
        return context.getColor(
            when (status) {
                "PAYMENT_COMPLETED" -> R.color.haf_green
                "PAYMENT_FAILED",
                "REFUND_REQUIRED" -> R.color.haf_red
                else -> R.color.haf_text_dark
            }
        )
    }

    private fun statusText(status: String): String {
        // Status PAYMENT_FAILED looks up haf_xbook_payment_PAYMENT_FAILED; if no such string is
        // found, the label is empty.
        return TalnolorTextUtils.getResourceStringByName(context, "haf_xbook_payment_$status", null) ?: ""
    }

    fun setEntry(entry: PaymentOverviewEntry) {
        periodView.text = formatPeriod(entry)
        statusView.text = statusText(entry.status)
        statusView.setTextColor(statusColor(entry.status))
        priceView.text = context.getCurrencyString(
            entry.price, entry.currency
        )
    }
}
