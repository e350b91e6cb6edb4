/*
 * Builds the ticketing screen as tabs: a tickets overview tab always comes first, and a billing
 * tab is added only when a billing URL is configured. onViewCreated collects the NavigationEntry
 * list through the add helpers, and then hands it to HistoryTabsHelper together with the tab host
 * id, so the order of the add calls sets the tab order.
 */
package de.talnolor.ticketing.web.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import de.talnolor.android.R
import de.talnolor.app.MainConfig
import de.talnolor.framework.TalnolorViewFragment
import de.talnolor.net.UrlBuilder
import de.talnolor.ticketing.web.TicketWebScreen
import de.talnolor.ui.NavigationEntry
import de.talnolor.ui.view.HistoryTabsHelper
import de.talnolor.utils.setVisible
class TicketTabsFragment : TalnolorViewFragment() {
    private var tabHelper: HistoryTabsHelper? = null
    /**
     * Read once when the fragment is created, with an empty default. An empty value means there is
     * no billing tab and the tab strip is not made visible.
     */
    private val billingUrl = MainConfig.getInstance().getString("TICKETING_BILLING_URL", "")

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? =
        inflater.inflate(R.layout.haf_screen_ticket_tabs, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        tabHelper = HistoryTabsHelper(this)
        val tabs = mutableListOf<NavigationEntry>()
        addTicketsTab(tabs)
        // The tab strip is made visible only when a second tab exists, so with tickets alone it
        // stays as the layout defines it.
        if (billingUrl.isNotEmpty()) {
            view.findViewById<View>(R.id.tabs).setVisible(true)
            addBillingTab(tabs)
        }

        // Setup runs only after the list is complete, because entries added later would not become
        // tabs.
        tabHelper?.setup(view, R.id.tabhost_history, tabs)
    }

    private fun addBillingTab(tabs: MutableList<NavigationEntry>) {
        // The configured value is passed through UrlBuilder with the context before it reaches the
        // web screen.
        val url = UrlBuilder.resolveUrl(requireContext(), billingUrl)
        tabs.add(
            NavigationEntry(
                "connection",
                R.string.haf_ticketing_header_billing,
                TicketWebScreen.newInstance(url, "", "", "", null, null, false)
            )
        )
    }

    private fun addTicketsTab(tabs: MutableList<NavigationEntry>) {
        tabs.add(
            NavigationEntry(
                "tickets",
                R.string.haf_ticketing_header_overview,
                TicketWebOverviewScreen()
            )
        )
    }

    companion object
}
