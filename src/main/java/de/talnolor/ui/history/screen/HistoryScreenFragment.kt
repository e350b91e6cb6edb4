/*
 * Shows the saved-connections screen as two text tabs, one for future and one for past stored
 * connections, and reacts to events from the history view model. onViewCreated wires the parts
 * together. Trip events open the trip details, and clear events open the planner. Each tab
 * selection is reported to tracking under a screen name, as is the tab that is already selected
 * right after setup.
 */
package de.talnolor.ui.history.screen

import android.content.Context
import de.talnolor.framework.viewNavigation
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.viewModels

import de.talnolor.android.R
import de.talnolor.data.history.HistoryItem
import de.talnolor.data.Connection
import androidx.fragment.app.Fragment
import de.talnolor.framework.TalnolorViewFragment
import de.talnolor.planner.PlannerScreen
import de.talnolor.tracking.Webbug
import de.talnolor.ui.NavigationEntry
import de.talnolor.ui.history.listener.HistoryClickActions
import de.talnolor.ui.history.viewmodel.HistoryViewModel2
import de.talnolor.ui.view.HistoryTabsHelper
import de.talnolor.ui.view.TabbedViewPagerHelper
import de.talnolor.utils.livedata.observeEvent

class HistoryScreenFragment : TalnolorViewFragment() {

    private fun openConnection(selectedConnection: HistoryItem<Connection>) {
        HistoryClickActions.openTripDetails(requireActivity(), viewNavigation, selectedConnection)
    }

    private fun openPlanner(unit: Unit) {
        PlannerScreen.Builder().show(viewNavigation)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The title is set while attaching, so it is in place before any view exists.
        setTitle(R.string.haf_nav_title_saved_connections)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.haf_view_quick_input_panel, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val tabHelper = StoredConnectionTabsHelper(this)

        val tabs: MutableList<NavigationEntry> = ArrayList()
        // The delegate scopes the view model to this fragment, not to its view, so the same
        // instance is reused when the view is recreated; it is created lazily on first access
        // below.
        val viewModel by viewModels<HistoryViewModel2>()

        // Both observers are bound to viewLifecycleOwner, so they are dropped with the view and
        // registering again in a later onViewCreated does not stack handlers.
        viewModel.tripItems.observeEvent(viewLifecycleOwner) {
            openConnection(it)
        }

        viewModel.clearEventsLiveData.observeEvent(viewLifecycleOwner) {
            openPlanner(it)
        }

        // The list must be filled before setup receives it; the future tab is added first, then
        // the past tab.
        tabHelper.addStoredConnectionTabs(tabs)
        tabHelper.setup(view, R.id.tabhost_history, tabs)
        tabHelper.scrollable = false
        tabHelper.observeSelectedTab(viewLifecycleOwner) {
            handleTabSelected(it)
        }
        // Tracks the tab selected at setup; a null key tracks nothing.
        tabHelper.selectedTabKey?.let { trackTab(it) }

        enableDefaultMenuActions()

    }

    private fun handleTabSelected(tabKey: String) {
        trackTab(tabKey)
    }

    /**
     * Only the two stored-connection keys map to a screen name; any other key, or null, sends no
     * tracking call.
     */
    fun trackTab(tabKey: String?) {
        if (tabKey == "FUTURE_STORED_CONNECTION") {
            Webbug.trackScreen(requireActivity(), "mytrips-active")
        } else if (tabKey == "PAST_STORED_CONNECTION") {
            Webbug.trackScreen(requireActivity(), "mytrips-ended")
        }
    }
}

/**
 * The tabs of the saved connections: the future and the past stored connections.
 */
private class StoredConnectionTabsHelper(fragment: Fragment) :
    HistoryTabsHelper(fragment, TabbedViewPagerHelper.TabStyle.TEXT) {
    /**
     * Order matters: the future tab goes before the past tab in the list.
     */
    fun addStoredConnectionTabs(tabs: MutableList<NavigationEntry>) {
        addFutureConnectionTab(tabs)
        addPastConnectionTab(tabs)
    }
}
