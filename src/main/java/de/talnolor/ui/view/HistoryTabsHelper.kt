/*
 * Assembles the pages of a tabbed history pager. Each add method appends one NavigationEntry
 * holding a fragment, and buildTabs or buildWidgetTabs picks which ones to add from a list of tab
 * names, then hands the list to TabbedViewPagerHelper's setup. Most pages are HistoryListFragment
 * instances over a HistoryDataSource, and the stored-connection pages are added only when the
 * ENABLE_STORED_CONNECTIONS config flag is true. The map page is a MapScreen whose view model gets
 * location actions built from the location field, so that field must be set before addMapTab runs.
 */
package de.talnolor.ui.view

import android.view.View
import androidx.activity.ComponentActivity
import androidx.fragment.app.Fragment
import de.talnolor.android.R
import de.talnolor.app.AppConfig
import de.talnolor.app.MainConfig
import de.talnolor.framework.TalnolorViewFragment
import de.talnolor.map.screen.MapScreen
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.map.viewmodel.StationLocationSetter
import de.talnolor.proxy.location.LocationResultCallback
import de.talnolor.ui.NavigationEntry
import de.talnolor.ui.history.fragment.HistoryListFragment
import de.talnolor.ui.history.fragment.HistoryDataSource

// This is the history tab container
open class HistoryTabsHelper(
    fragment: Fragment,
    style: TabbedViewPagerHelper.TabStyle? = null
) :
    TabbedViewPagerHelper(fragment, style ?: readHistoryTabStyle()) {

    /**
     * Read only when addMapTab runs, and captured into a StationLocationSetter at that moment;
     * null means the map gets no secondary location actions.
     */
    var location: LocationResultCallback? = null

    var lifecycleOwner: androidx.lifecycle.LifecycleOwner? = null

    fun buildTabs(
        container: View,
        pagerId: Int,
        tabs: Array<out String?>,
        showLocationHistoryInRegularMap: Boolean
    ) {
        // Pages appear in the order of the tabs array; unknown names are skipped, and a name given
        // twice adds its page twice.
        val views = ArrayList<NavigationEntry>()
        for (tab in tabs) { // iterate
            // each tab-name, and add the nav-entries for
            when (tab) { // them
                "CONNECTION" -> addConnectionTab(views, showLocationHistoryInRegularMap)
                "STORED_CONNECTION" -> addStoredConnectionTab(views)
                "LOCATION" -> addLocationTab(views, false)
            }
        }

        // The base setup is called directly, so an override of setup in a subclass is not used
        // here.
        super.setup(container, pagerId, views)
    }

    override fun configurePage(fragment: TalnolorViewFragment) {
        super.configurePage(fragment)

        // The view is null if the fragment has not created it yet, and then no background is
        // applied.
        val view = fragment.view

        // views that don't pass touches through get the window background
        if (view != null && view.getTag(R.id.tag_pass_touches_through) == null) {
            view.setBackgroundColor(
                fragment.requireContext().getColor(R.color.haf_background_window)
            )
        }
    }

    /**
     * adds the history tab for stored connections
     */
    protected fun addStoredConnectionTab(fragments: MutableList<NavigationEntry>) {
        // A missing flag counts as false, so the tab is added only when the configuration turns it
        // on.
        if (!AppConfig.getInstance2().getBoolean("ENABLE_STORED_CONNECTIONS", false)) {
            return
        }
        fragments.add(
            NavigationEntry(
                "st",
                R.string.haf_history_title_conndetails, R.drawable.haf_ic_journey,
                HistoryListFragment.newInstance(
                    HistoryDataSource.CONNECTION, false, R.string.haf_no_saved_trips
                )
            )
        )
    }

    /**
     * adds the history tab for future stored connections
     */
    protected fun addFutureConnectionTab(fragments: MutableList<NavigationEntry>) {
        // Uses the same config gate as the stored-connection and past-trip tabs.
        if (!AppConfig.getInstance2().getBoolean("ENABLE_STORED_CONNECTIONS", false)) {
            return
        }
        // Unlike the other stored-connection tabs, this one passes a second string resource to
        // newInstance.
        fragments.add(
            NavigationEntry(
                "FUTURE_STORED_CONNECTION",
                R.string.haf_history_title_future_trips,
                R.drawable.haf_ic_journey,
                HistoryListFragment.newInstance(
                    HistoryDataSource.FUTURE_CONNECTION,
                    false, R.string.haf_no_future_trips, R.string.haf_add_future_trips
                )
            )
        )
    }

    protected fun addPastConnectionTab(fragments: MutableList<NavigationEntry>) {
        if (!AppConfig.getInstance2().getBoolean("ENABLE_STORED_CONNECTIONS", false)) {
            return
        }
        fragments.add(
            NavigationEntry(
                "PAST_STORED_CONNECTION",
                R.string.haf_history_title_past_trips,
                R.drawable.haf_ic_journey,
                HistoryListFragment.newInstance(
                    HistoryDataSource.PAST_CONNECTION,
                    false, R.string.haf_no_past_trips
                )
            )
        )
    }

    protected open fun addMapTab(
        fragments: MutableList<NavigationEntry>, activity: ComponentActivity,
        listener: LocationResultCallback?
    ) {
        // The last argument joins tabKey with the runtime class name, so the default gives
        // "pickerHistoryTabsHelper" and each subclass gets its own value.
        val fragment = MapScreen.createInstance(
            tabKey,
            overviewButtonsMask, true, false, tabKey + javaClass.simpleName
        )
        // The location actions are set on the view model before the entry is added, using the
        // current value of location.
        applyLocationToMap(fragment, MapViewModel.forScreen(activity, fragment, activity))
        fragments.add(
            NavigationEntry(
                "map", R.string.haf_title_stationlist_map,
                R.drawable.haf_ic_map, fragment
            )
        )
    }

    protected open fun applyLocationToMap(fragment: MapScreen?, mapViewModel: MapViewModel) {
        val currentLocation = location
        // A null location passes null, which replaces any actions set earlier.
        mapViewModel.setSecondaryLocationActions(
            if (currentLocation == null) null
            else StationLocationSetter(currentLocation)
        )
    }

    /**
     * adds the history tab for stations
     */
    protected fun addStationTab(fragments: MutableList<NavigationEntry>) {
        fragments.add(
            NavigationEntry(
                "st",
                R.string.haf_history_title_stations, R.drawable.haf_ic_tab_fav,
                HistoryListFragment.newInstance(
                    HistoryDataSource.STATION, false,
                    R.string.haf_history_stations_hint
                )
            )
        )
    }

    protected fun addLocationTab(fragments: MutableList<NavigationEntry>, regularAccess: Boolean) {
        // The same flag picks the data source and is also passed on to the fragment.
        val type = if (regularAccess) HistoryDataSource.REGULAR_ACCESS else HistoryDataSource.LOCATION
        fragments.add(
            NavigationEntry(
                "loc",
                R.string.haf_history_title_locations,
                R.drawable.haf_ic_tab_fav,
                HistoryListFragment.newInstance(
                    type, regularAccess,
                    R.string.haf_history_locations_hint
                )
            )
        )
    }

    /**
     * Overridable key used twice when building the map screen in addMapTab.
     */
    open val tabKey: String
        get() = "picker"

    /**
     * Falls back to 0 when the config has no MAP_INPUT_OVERVIEW_BUTTONS_MASK entry.
     */
    open val overviewButtonsMask: Int
        get() = MainConfig.getInstance()
            .getInt("MAP_INPUT_OVERVIEW_BUTTONS_MASK", 0)

    /**
     * Only CONNECTION and STATIONTABLE are recognised, and the connection tab is always built with
     * regularAccess false.
     */
    fun buildWidgetTabs(container: View, pagerId: Int, widgetTabs: Array<String>) {
        val views = ArrayList<NavigationEntry>()
        for (tab in widgetTabs) {
            if (tab == "CONNECTION") {
                addConnectionTab(views, false)
            } else if (tab == "STATIONTABLE") {
                addStationTab(views)
            }
        }
        // Unlike buildTabs, this is a virtual call, so a subclass override of setup runs here.
        setup(container, pagerId, views)
    }

    companion object {
        /**
         * adds the history tab for connection requests
         */
        @JvmStatic
        fun addConnectionTab(fragments: MutableList<NavigationEntry>, regularAccess: Boolean) {
            // Kept in the companion object so callers can add this page without a helper instance.
            fragments.add(
                NavigationEntry(
                    "cr",
                    R.string.haf_history_title_connections,
                    R.drawable.haf_ic_tab_connection,
                    HistoryListFragment.newInstance(
                        HistoryDataSource.CONNECTION_REQUEST,
                        regularAccess, R.string.haf_history_connections_hint
                    )
                )
            )
        }

        /**
         * Called only when the constructor gets a null style. A missing key gives "TEXT". The
         * match is exact, so "ICON" gives ICON, while "icon" or any other unknown value falls back
         * to TEXT.
         */
        private fun readHistoryTabStyle(): TabbedViewPagerHelper.TabStyle {
            return when (AppConfig.getInstance2()
                .getStringOrDefault("HISTORY_TAB_STYLE", "TEXT")) {
                "CUSTOM" -> TabbedViewPagerHelper.TabStyle.CUSTOM
                "ICON" -> TabbedViewPagerHelper.TabStyle.ICON
                else -> TabbedViewPagerHelper.TabStyle.TEXT
            }
        }
    }
}
