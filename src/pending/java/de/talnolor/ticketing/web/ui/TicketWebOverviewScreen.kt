package de.talnolor.ticketing.web.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import de.talnolor.android.R
import de.talnolor.framework.TalnolorViewFragment
import de.talnolor.framework.viewNavigation
import de.talnolor.utils.ErrorMessageFormatter
import de.talnolor.utils.UiUtils

/**
 * The tickets bought in the web shop (the "tickets" tab of TicketTabsFragment): valid tickets
 * first, expired ones after, with the footer of the last purchase. Pulling down synchronizes the
 * list with the server.
 */
class TicketWebOverviewScreen : TalnolorViewFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.haf_screen_ticket_web_overview, container, false)
        val viewModel = ViewModelProvider(this)[TicketOverviewViewModel::class.java]
        val adapter = TicketWebOverviewAdapter(requireActivity(), viewNavigation, viewModel)
        view.findViewById<RecyclerView>(R.id.ticketweb_tickets_recyclerview).apply {
            layoutManager = LinearLayoutManager(requireContext())
            this.adapter = adapter
        }
        val footerText = view.findViewById<TextView>(R.id.ticketweb_footer_text)
        val noTicketsText = view.findViewById<TextView>(R.id.ticketweb_no_tickets_text)
        val swipeRefresh = view.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh)

        viewModel.entitlements.observe(viewLifecycleOwner) { tickets ->
            adapter.updateTickets(tickets)
            noTicketsText.visibility = if (tickets.isEmpty()) View.VISIBLE else View.GONE
        }
        viewModel.footerText.observe(viewLifecycleOwner) { text ->
            footerText.text = text?.get(requireContext())
            footerText.visibility = if (text == null) View.GONE else View.VISIBLE
        }
        viewModel.loading.observe(viewLifecycleOwner) { swipeRefresh.isRefreshing = it }
        viewModel.errors.observe(viewLifecycleOwner) { event ->
            event?.consume()?.let { UiUtils.showToast(requireContext(), ErrorMessageFormatter.formatErrorForOutput(requireContext(), it)) }
        }
        swipeRefresh.setOnRefreshListener { viewModel.refresh() }
        return view
    }
}
