/*
 * Lists tickets in a RecyclerView in two sections, active and expired, each under a header row. A
 * flat adapter position maps to a row like this: position 0 is the first header, then the active
 * tickets, then an expired header (only when both lists are non-empty), then the expired tickets.
 * findTicket, getItemCount and getItemViewType all encode this layout and must change together.
 * updateTickets replaces both lists and refreshes everything. Ticket rows open tickets or error
 * pages, or ask the view model to remove a ticket after confirmation; header rows set their title
 * and may open a support page.
 */
package de.talnolor.ticketing.web.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.PopupMenu
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.android.R
import de.talnolor.app.AppConfig
import de.talnolor.app.ConfigAccessor
import de.talnolor.app.ViewNavigation
import de.talnolor.data.ticketing.EntitlementLoadingState
import de.talnolor.data.ticketing.EntitlementMeta
import de.talnolor.framework.WebViewScreen
import de.talnolor.net.UrlBuilder
import de.talnolor.tariff.WebviewTariffEntryView
import de.talnolor.ticketing.web.TicketFetcherFactory
import de.talnolor.ticketing.web.TicketWebScreen
import de.talnolor.ui.screen.YesOrNoDialog
import de.talnolor.utils.Bindable
import kotlinx.coroutines.launch

class TicketWebOverviewAdapter(
    private val activity: Activity,
    private val viewNavigation: ViewNavigation,
    private val viewModel: TicketOverviewViewModel
) : RecyclerView.Adapter<TicketWebOverviewAdapter.BaseViewHolder>() {

    private var activeTickets: List<EntitlementMeta> = emptyList()
    private var expiredTickets: List<EntitlementMeta> = emptyList()

    /**
     * find a [EntitlementMeta] for a given raw adapter position
     * null for header positions
     */
    private fun findTicket(position: Int): EntitlementMeta? {
        // Position 0 is always a header, so it never maps to a ticket.
        if (position < 1) {
            return null
        }

        // active tickets, +1 offset for the headline "active"
        if (position < activeTickets.size + 1) {
            return activeTickets[position - 1]
        }

        // This is where the expired tickets begin. With 2 active and 3 expired tickets,
        // offsetExpired = 2+1+1 = 4, so position 3 is the expired header and positions 4 to 6 are
        // expired tickets. With no active tickets it is 0+1+0 = 1, because position 0 already
        // serves as the expired header.
        val offsetExpired = activeTickets.size + 1 + (if (activeTickets.isEmpty()) 0 else 1)
        // Only the expired header position falls between the last active ticket and offsetExpired.
        if (position < offsetExpired) {
            return null
        }

        return expiredTickets.getOrNull(position - offsetExpired)
    }

    override fun getItemCount(): Int {
        // One header always, a second header only when both sections have tickets. For example, 2
        // active and 3 expired give 2+1+1+3 = 7 rows. With both lists empty the count is 1: a lone
        // header of type 3.
        return activeTickets.size + 1 + (if (expiredTickets.isEmpty() || activeTickets.isEmpty()) 0 else 1) + expiredTickets.size
    }

    init {
        // Ticket rows use the hash of the ticket id as their id. Header rows use their view type
        // (1, 2 or 3) as their id.
        setHasStableIds(true)
    }

    override fun getItemId(position: Int): Long {
        return findTicket(position)?.id?.hashCode()?.toLong() ?: getItemViewType(position).toLong()
    }

    /**
     * The view types are: 0 for a ticket, 1 for the active header, 2 for the expired header, and 3
     * for the header shown when both lists are empty.
     */
    override fun getItemViewType(position: Int): Int {
        return when {
            findTicket(position) != null -> 0
            position == 0 && activeTickets.isNotEmpty() -> 1
            // Any non-ticket position that is not an active header at 0 is the expired header
            // whenever expired tickets exist.
            expiredTickets.isNotEmpty() -> 2
            else -> 3
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        holder.bind(position)
    }

    /**
     * Only type 0 gets the ticket layout. Types 1, 2 and 3 all share the header layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder =
        if (viewType == 0) {
            TicketViewHolder(
                LayoutInflater.from(activity).inflate(R.layout.haf_view_webtariff_entry, parent, false)
            )
        } else {
            HeaderViewHolder(
                LayoutInflater.from(activity).inflate(R.layout.haf_view_webtariff_header, parent, false)
            )
        }

    /**
     * The input is split by isExpired, keeping its order within each section. A full refresh
     * follows because every position after the first header can shift.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun updateTickets(tickets: List<EntitlementMeta>) {
        val expired = mutableListOf<EntitlementMeta>()
        val active = mutableListOf<EntitlementMeta>()

        for (ticket in tickets) {
            if (ticket.isExpired) expired.add(ticket) else active.add(ticket)
        }

        this.activeTickets = active
        this.expiredTickets = expired
        notifyDataSetChanged()
    }

    private inner class TicketViewHolder(v: View) : BaseViewHolder(v) {
        private val webview = v.findViewById<WebviewTariffEntryView>(R.id.tariffentry_webview).apply {
            // Long-click removal is offered only when the view model reports remote storage as
            // disabled.
            if (viewModel.isRemoteStorageDisabled) {
                setOnLongClickListener(this@TicketViewHolder::onLongClick)
            }
            setOnClickListener(this@TicketViewHolder::onClick)
            // The option callback hands over a URL, which is opened in a new TicketWebScreen
            // pushed onto the navigation.
            setOnOptionSelected {
                val url = it
                val screen = TicketWebScreen.newInstance(
                    url,
                    "", "", null, null, null, false
                )
                viewNavigation.pushScreen(screen, 7)
            }
        }

        override fun bind(item: Int) {
            bindTicket(item)
        }

        private fun bindTicket(position: Int) {
            // Positions that are not tickets leave the row unbound.
            val ticket = findTicket(position) ?: return
            webview.setWebviewTicket(ticket)
        }

        private fun onClick(v: View) {
            val owner = v.findViewTreeLifecycleOwner()
            onTicketClick(owner)
        }

        private fun onLongClick(v: View): Boolean {
            showOverflowMenu()
            return true
        }

        private fun showOverflowMenu() {
            val menu = PopupMenu(activity, webview).apply {
                menuInflater.inflate(R.menu.haf_ticketweb_overview_item_menu, menu)
            }
            // The popup is shown only if the inflated menu has visible items.
            if (menu.menu.hasVisibleItems()) {
                menu.setOnMenuItemClickListener(::onMenuItemClick)
                menu.show()
            }
        }

        private fun onMenuItemClick(item: MenuItem): Boolean {
            if (item.itemId == R.id.ticketweb_menu_del_ticket_button) {
                confirmRemove()
                return true
            }
            return false
        }

        private fun confirmRemove() {
            val dialog = YesOrNoDialog(activity, R.string.haf_ticket_remove_confirm, 0)
            dialog.showWithListener { yes, _ -> onRemoveConfirmed(yes) }
        }

        private fun onRemoveConfirmed(yes: Boolean) {
            if (!yes) {
                return
            }

            // The ticket is looked up again by the row's current layout position after the dialog
            // closes, so it reflects the list as it is then.
            findTicket(layoutPosition)?.let {
                viewModel.removeTicket(it)
            }
        }

        fun onTicketClick(owner: LifecycleOwner?) {
            val ticket = findTicket(layoutPosition) ?: return
            // Tapping an expired ticket does nothing unless it is a booking.
            if (ticket.isExpired && !ticket.isBooking) {
                return
            }
            when (ticket.loadingState) {
                EntitlementLoadingState.LOADING -> { /* ignore */ }
                EntitlementLoadingState.FAILED -> {
                    // open error url of ticket
                    ticket.errorURL?.let {
                        // If the configured placeholder is non-empty, every occurrence of it in
                        // the error URL is replaced with the ticket's HTTP status. Without an
                        // errorURL the tap does nothing.
                        val placeholder = AppConfig.getInstance2().getStringOrDefault("TICKETING_WEB_ERROR_STATUS", "")
                        val url = if (placeholder.isEmpty()) it else it.replace(
                            placeholder,
                            ticket.httpStatus.toString()
                        )
                        val screen =
                            TicketWebScreen.newInstance(url, "", "", "", null, null, false)
                        viewNavigation.pushScreenFrom(screen, null, 7)
                    }
                }

                else -> {
                    // The ticket is shown in the view's lifecycle scope. If no lifecycle owner is
                    // found, nothing happens.
                    owner?.lifecycleScope?.launch {
                        TicketFetcherFactory.show(activity, ticket.id)
                    }
                }
            }

        }
    }

    private inner class HeaderViewHolder(v: View) : BaseViewHolder(v) {

        private val title = v.findViewById<TextView>(R.id.text_title)
        val supportButton = v.findViewById<Button>(R.id.button_msp_support).apply {
            setOnClickListener(::onSupportClicked)
        }

        private fun onSupportClicked(view: View) {
            openSupportPage()
        }

        override fun bind(item: Int) {
            updateHeader(item)
        }

        private fun updateHeader(position: Int) {
            // The support button appears only on the header at position 0, and only when
            // URL_SUPPORT is configured.
            val showSupport = position == 0 && ConfigAccessor.getInstance().getStringOrDefault("URL_SUPPORT", "").isNotEmpty()
            supportButton.visibility = if (showSupport) View.VISIBLE else View.GONE
            // For type 3 the title text is not set here.
            when (getItemViewType(position)) {
                1 -> title.setText(R.string.haf_ticket_state_active)
                2 -> title.setText(R.string.haf_ticket_state_expired)
            }
        }

        private fun openSupportPage() {
            val destination = itemView.context
            // The support URL here is read from AppConfig, while visibility was checked through
            // ConfigAccessor.
            val support_url = AppConfig.getInstance2().getStringOrDefault("URL_SUPPORT", "")
            val url = UrlBuilder.resolveUrl(destination, support_url)

            val screen = WebViewScreen.Builder(url)
                .title(destination.getString(R.string.haf_xbook_support))
                .build()
            viewNavigation.pushScreen(screen, 7)
        }
    }

    /**
     * bind receives the raw adapter position, and each holder maps it itself.
     */
    abstract class BaseViewHolder(view: View) : RecyclerView.ViewHolder(view), Bindable<Int>

    companion object
}
