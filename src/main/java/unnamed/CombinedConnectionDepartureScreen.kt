/*
 * Shows the trip planner and the departures as two tabs of one screen, each tab holding the screen
 * that its own menu entry creates. onAttach sets the title and builds the tab list only on the
 * first attach, so later attaches reuse the same child screens. onCreateView inflates a fresh
 * layout each time and wires that kept list into its tab host.
 */
package unnamed

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import de.talnolor.android.R
import de.talnolor.app.menu.navigationactions.ConnectionSearch
import de.talnolor.app.menu.navigationactions.StationTable
import de.talnolor.framework.TalnolorViewFragment
import de.talnolor.ui.NavigationEntry
import de.talnolor.ui.view.TabbedViewPagerHelper

/**
 * The trip planner and the departures in one screen, as two tabs: each tab holds the screen that
 * its own menu entry opens.
 */
class CombinedConnectionDepartureScreen : TalnolorViewFragment() {

    /**
     * Stays empty until the first onAttach; onCreateView depends on it because the fragment
     * lifecycle attaches before it creates the view.
     */
    private var tabs: List<NavigationEntry> = emptyList()

    init {
        enableDefaultMenuActions()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        setTitle(context.getString(R.string.haf_nav_title_combined_con_dep))
        // Re-attaching keeps the existing entries instead of creating new child screens.
        if (tabs.isEmpty()) {
            tabs = listOf(
                NavigationEntry("connection", R.string.haf_nav_title_planner, ConnectionSearch.createScreen(requireActivity())),
                NavigationEntry("departure", R.string.haf_nav_title_timetable, StationTable.createScreen(requireActivity()))
            )
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.haf_screen_combined_conn_dep, container, false)
        // The tabs are wired on every view creation because each call inflates a new layout.
        TabbedViewPagerHelper(this).setup(view, R.id.tab_host_view_combined_conn_dep, tabs)
        return view
    }
}
