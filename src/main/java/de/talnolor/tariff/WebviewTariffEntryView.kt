/*
 * Shows one ticket entitlement as a tariff entry. setWebviewTicket fills the name, validity, a
 * colored status badge, the price, a button or loading bar, the ticket id and an options menu. It
 * builds the accessibility description from the same texts. Status text and color follow parallel
 * rules: bookings use their display state, expired tickets get a fixed look, and the rest follow
 * the loading state. Choosing a menu option hands that option's URL to the listener set through
 * setOnOptionSelected.
 */
package de.talnolor.tariff

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.PopupMenu
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import de.talnolor.android.R
import de.talnolor.data.ticketing.EntitlementLoadingState
import de.talnolor.data.ticketing.EntitlementMeta
import de.talnolor.spf.service.packColor
import de.talnolor.utils.millisToZonedDateTime
import de.talnolor.utils.setTextAndVisibility
import de.talnolor.utils.setTextAndVisible
import de.talnolor.utils.setVisible
import de.talnolor.utils.extension.DateFormatType
import de.talnolor.utils.extension.getDateString
import de.talnolor.utils.extension.getTimeString

class WebviewTariffEntryView : TariffEntryView {
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs)

    /**
     * Receives the URL of the chosen menu option; while it is null, menu clicks are consumed
     * without effect.
     */
    private var optionSelectedListener: ((url: String) -> Unit)? = null

    private val statusTextView by lazy { findViewById<TextView>(R.id.text_tariff_status) }
    private val ticketIdView by lazy { findViewById<TextView>(R.id.text_ticket_id) }
    private val loadingBar by lazy { findViewById<ProgressBar>(R.id.progress_ticket_loading) }

    fun setOnOptionSelected(onOptionSelected: (url: String) -> Unit) {
        optionSelectedListener = onOptionSelected
    }

    /**
     * Adds one item per option, identified only by its title, so the click handler must map the
     * title back to its option.
     */
    private fun showTicketMenu(button: ImageView, ticket: EntitlementMeta, view: WebviewTariffEntryView, v: View) {
        val menu = PopupMenu(button.context, button)
        ticket.entitlementOptions.forEach {
            menu.menu.add(it.title)
        }
        menu.setOnMenuItemClickListener(PopupMenu.OnMenuItemClickListener { item -> onTicketMenuItemClick(ticket, view, item) })
        menu.show()
    }

    private fun onTicketMenuItemClick(
        ticket: EntitlementMeta,
        view: WebviewTariffEntryView,
        item: MenuItem
    ): Boolean {
        // The first option with a matching title wins, so among options with duplicate titles only
        // the first is used; an option without a URL does nothing.
        ticket.entitlementOptions.firstOrNull { it.title == item.title }?.url?.let {
            view.optionSelectedListener?.invoke(it)
        }
        return true
    }

    /**
     * Expired tickets that are not bookings get no button. A null result hides the button, and
     * setWebviewTicket then shows the ticket id in its place.
     */
    private fun getButtonText(meta: EntitlementMeta) = if (meta.isExpired && !meta.isBooking) {
        null
    } else when (meta.loadingState) {
        EntitlementLoadingState.LOADING -> null // show loading progress bar instead
        EntitlementLoadingState.LOADED -> context.getString(R.string.haf_ticket_buttontext_display)
        EntitlementLoadingState.FAILED -> context.getString(R.string.haf_ticket_buttontext_reload)
        else -> null
    }

    /**
     * Bookings use their display-state color. Expired tickets and unmatched states fall back to
     * the dark text color. Other tickets are green when loaded and red when failed.
     */
    private fun getStatusColor(meta: EntitlementMeta) =
        (if (meta.isBooking) {
            // force an opaque color
            meta.displayState?.textColor?.let { it.packColor() or 0xFF000000.toInt() }
        } else if (meta.isExpired) {
            null
        } else {
            when (meta.loadingState) {
                EntitlementLoadingState.LOADED -> context.getColor(R.color.haf_green)
                EntitlementLoadingState.FAILED -> context.getColor(R.color.haf_red)
                else -> null
            }
        }) ?: context.getColor(R.color.haf_text_dark)

    /**
     * Checks the same cases in the same order as getStatusColor; a missing text, such as a booking
     * without display text, becomes an empty string.
     */
    private fun getStatusText(meta: EntitlementMeta) =
        (if (meta.isBooking) {
            meta.displayState?.text
        } else if (meta.isExpired) {
            context.getString(R.string.haf_ticket_state_expired)
        } else {
            when (meta.loadingState) {
                EntitlementLoadingState.LOADED -> context.getString(R.string.haf_ticket_state_valid)
                EntitlementLoadingState.FAILED -> context.getString(R.string.haf_ticket_state_error)
                EntitlementLoadingState.LOADING -> context.getString(R.string.haf_ticket_state_loading)
                else -> null
            }
        }) ?: ""

    /**
     * A time counts as set only when it is above zero. Bookings show the purchase date and time.
     * Otherwise a range needs both bounds, and a start alone shows only its date.
     */
    private fun getValidityText(meta: EntitlementMeta): String? {
        val validFrom = meta.validFrom.millisToZonedDateTime()
        val validUntil = meta.validUntil.millisToZonedDateTime()
        val purchaseTime = meta.purchasedAt.millisToZonedDateTime()
        return when {
            meta.isBooking -> {
                context.getString(
                    R.string.haf_ticket_date_time,
                    purchaseTime.getDateString(
                        context,
                        DateFormatType.SHORT_NODAY,
                        true
                    ),
                    purchaseTime.getTimeString(context)
                )
            }

            meta.validFrom > 0 && meta.validUntil > 0 -> {
                context.getString(
                    R.string.haf_ticket_valid_from,
                    validFrom.getDateString(
                        context,
                        DateFormatType.SHORT_NODAY,
                        true
                    ),
                    validFrom.getTimeString(context),
                    validUntil.getDateString(
                        context,
                        DateFormatType.SHORT_NODAY,
                        true
                    ),
                    validUntil.getTimeString(context)
                )
            }

            meta.validFrom > 0 -> {
                context.getString(
                    R.string.haf_ticket_valid_on,
                    validFrom.getDateString(
                        context,
                        DateFormatType.SHORT_NODAY,
                        true
                    )
                )
            }

            else -> null
        }
    }

    /**
     * A null name or price, or a view without children, leaves those fields untouched, so they
     * keep whatever they showed before.
     */
    fun setWebviewTicket(ticket: EntitlementMeta) {
        val contentDescriptionBuilder = StringBuilder()
        ticket.name?.takeIf { childCount != 0 }?.let {
            nameView.setTextAndVisible(it, true)
            contentDescriptionBuilder.append(it)
        }
        val validityText = getValidityText(ticket)
        descriptionView.setTextAndVisible(validityText, validityText != null)
        validityText?.let { contentDescriptionBuilder.append(it) }

        val status = getStatusText(ticket)
        statusTextView.setTextAndVisibility(status)
        contentDescriptionBuilder.append(status)

        val statusColor = getStatusColor(ticket)
        (ResourcesCompat.getDrawable(context.resources, R.drawable.haf_bg_ticket_status, null)?.mutate() as GradientDrawable?)?.let {
            it.setStroke(
                context.resources.getDimensionPixelSize(R.dimen.haf_tariff_stroke_ticket_status),
                statusColor
            )
            statusTextView?.background = it
        }
        statusTextView?.setTextColor(statusColor)

        ticket.price?.takeIf { childCount != 0 }?.let {
            priceView.setTextAndVisible(it, true)
            contentDescriptionBuilder.append(it)
        }

        val buttonText = getButtonText(ticket)
        buyButton.setTextAndVisibility(buttonText)
        loadingBar.setVisible(ticket.loadingState == EntitlementLoadingState.LOADING)
        // The id appears only when neither a button nor the loading bar is shown; a non-empty
        // booking id takes precedence over the plain id.
        ticketIdView.setTextAndVisible(
            ticket.bookingId?.takeIf(CharSequence::isNotEmpty) ?: ticket.id,
            buttonText == null && ticket.loadingState != EntitlementLoadingState.LOADING
        )

        // A local copy lets the null check smart-cast the button for the listener.
        val moreButton = contextButton
        if (moreButton != null) {
            moreButton.visibility =
                if (ticket.entitlementOptions.isNotEmpty()) View.VISIBLE else View.GONE
            // The listener captures this ticket, so each call replaces it with one bound to the
            // latest ticket.
            moreButton.setOnClickListener { showTicketMenu(moreButton, ticket, this, it) }
        }
        // Without a provider icon URL, the icon's visibility is left as it was.
        ticket.providerIconUrl?.let {
            infoIconView.setVisible(true)
            infoIconView?.setImageUrl(it)
        }

        setupMessageLists()
        // Set last so that it includes every text appended above.
        contentDescription = contentDescriptionBuilder.toString()
    }
}
