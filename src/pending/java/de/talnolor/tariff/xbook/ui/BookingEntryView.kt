/*
 * Shows one booking as a row with price, date, provider name, provider icon and status, inflated
 * into this frame. Construction inflates the layout and looks up each child view once. Every
 * setter then writes to those views and does nothing for a view the layout lacks. Assigning an
 * order fills in the date, provider name and icon, while price and status come through their own
 * setters. The status presenter depends on the provider of the order assigned before it, so the
 * order should be set first.
 */
package de.talnolor.tariff.xbook.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.StringRes
import de.talnolor.android.R
import de.talnolor.booking.ui.BookingStatusView
import de.talnolor.utils.ProductResourceProvider
import de.talnolor.utils.extension.getDateString
import de.talnolor.utils.extension.getTimeString
import de.talnolor.utils.getCurrencyString
import de.talnolor.utils.setTextAndVisibility
import unnamed.BookingDateTime
import unnamed.BookingOrder
import unnamed.BookingState
import unnamed.DefaultStatusPresenter
import unnamed.Price
import unnamed.TaxiStatusPresenter
import unnamed.TimestampParser

open class BookingEntryView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val priceView: TextView?
    private val dateView: TextView?
    private val providerView: TextView?
    private val providerIconView: ImageView?
    private val statusView: BookingStatusView?

    var order: BookingOrder? = null
        set(value) {
            // Assigning null only stores it; the date, provider and icon already shown stay as
            // they were.
            field = value
            value?.let {
                setDate(it.date())
                // Prefer a provider- and type-specific label, fall back to the provider's name
                var providerNameRes = resources.getIdentifier(
                    "haf_xbook_bookee_type_${it.provider()}_${it.type()}",
                    "string",
                    context.getPackageName()
                )
                // getIdentifier returns 0 when no resource matches. For example, provider "abc"
                // with type "x" first tries haf_xbook_bookee_type_abc_x, then
                // haf_xbook_provider_abc; if neither exists, the provider text is left unchanged.
                if (providerNameRes <= 0) {
                    providerNameRes = resources.getIdentifier(
                        "haf_xbook_provider_${it.provider()}",
                        "string",
                        context.packageName
                    )
                }
                if (providerNameRes > 0) {
                    providerView?.setText(providerNameRes)
                }
                providerIconView?.let { iconView ->
                    val iconResourceProvider = ProductResourceProvider(
                        context,
                        "prod_${it.provider()}"
                    )
                    iconView.setImageResource(iconResourceProvider.getDrawableResourceId())
                }
            }
        }

    init {
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)

        // Must run before the lookups below, which search the inflated children; a subclass can
        // override inflateView to supply a different layout.
        inflateView()

        priceView = findViewById(R.id.text_booking_price)
        dateView = findViewById(R.id.text_booking_date)
        providerView = findViewById(R.id.text_booking_provider)
        providerIconView = findViewById(R.id.icon_booking_provider)
        statusView = findViewById(R.id.view_booking_status)
    }

    protected open fun inflateView(): View =
        LayoutInflater.from(context).inflate(R.layout.haf_view_booking_entry, this, true)

    fun setPrice(price: Price?) {
        priceView?.let {
            it.setTextAndVisibility(formatPrice(price))
        }
    }

    protected open fun formatPrice(price: Price?): String {
        // A missing price, amount or currency gives an empty string; the amount goes through toInt
        // before it is formatted.
        val amount = price?.amount()?.toInt()
        val currency = price?.currency()

        return if (amount != null && currency != null) context.getCurrencyString(
            amount,
            currency
        ) else ""
    }

    open fun setDate(date: String?) {
        dateView?.let { view ->
            val parsedDate = date?.let { parseDate(it) }
            val dateString = parsedDate?.let {
                val dateString = it.getDateString(context, null, true)
                val timeString = it.getTimeString(context)
                context.getString(
                    de.talnolor.common.R.string.haf_xbook_booking_datetime,
                    dateString,
                    timeString
                )
            }
            // Null or unparsable input clears the date text rather than keeping an old value.
            view.text = dateString ?: ""
        }
    }

    private fun parseDate(date: String): BookingDateTime? {
        val timestamp = TimestampParser.parse(date)
        return if (timestamp == null) null else BookingDateTime(timestamp.toLong())
    }

    fun setStatus(bookingState: BookingState) {
        statusView?.let {
            val provider = order?.provider()
            // Uses the provider of the order assigned so far; without an order, the default
            // presenter is used.
            val statusPresenter = when (provider) {
                "taxi_deutschland" -> TaxiStatusPresenter(it)
                else -> DefaultStatusPresenter(it)
            }
            statusPresenter.show(bookingState)
        }
    }

    fun setError(@StringRes errorText: Int) {
        priceView?.text = ""
        dateView?.text = ""
        // The error message takes the place of the provider label, and the icon is left as it was.
        providerView?.setText(errorText)
        setStatus(BookingState.error())
    }
}
