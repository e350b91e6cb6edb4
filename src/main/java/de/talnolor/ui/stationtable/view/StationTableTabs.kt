/*
 * Builds the station table's tab list from a configured array of tab names and connects a product
 * filter bar so that one selection reaches the nearby-stations screen, the map view model and an
 * outside listener. The public setup stores the location listener and lifecycle owner before the
 * tabs are built, because the tab-building steps read both. The nearby tab registers a fragment
 * result listener that passes a chosen location on to that stored listener. The map view model is
 * captured only in applyLocationToMap, and the filter bar is wired in onViewReady. Configuration
 * flags decide whether the filter bar is shown and which map tab is added.
 */
package de.talnolor.ui.stationtable.view

import androidx.activity.ComponentActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import android.view.View
import de.talnolor.android.R
import de.talnolor.app.AppConfig
import de.talnolor.app.MainConfig
import de.talnolor.app.config.ProductFilterConfig
import de.talnolor.app.dataflow.FragmentResultManager
import de.talnolor.data.Location
import de.talnolor.location.stationtable.view.ProductFilterBar
import de.talnolor.location.stationtable.view.SelectionChangedListener
import de.talnolor.map.screen.MapScreen
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.maps.data.MapConfigRepository
import de.talnolor.proxy.location.LocationResultCallback
import de.talnolor.proxy.location.LocationResultListener
import de.talnolor.tracking.Webbug
import de.talnolor.ui.NavigationEntry
import de.talnolor.ui.screen.NearbyLocationsScreen
import de.talnolor.ui.screen.TouchPassThroughFragment
import de.talnolor.ui.view.HistoryTabsHelper
import de.talnolor.utils.getLocation

/**
 * Tab setup for the station table.
 */
internal class StationTableTabs(
    owner: Fragment, private val selectionListener: SelectionChangedListener?
) : HistoryTabsHelper(owner) {

    companion object {
        private const val GONE_VISIBILITY = View.GONE
    }

    /**
     * Holds the nearby screen so filter changes can set its display limit. It stays null unless a
     * NEARBY tab was created, and then filter changes skip it.
     */
    private var stationScreen: NearbyLocationsScreen? = null
    /**
     * Set only in applyLocationToMap. While it is null, product filter selections are not applied
     * to the map.
     */
    private var mapViewModel: MapViewModel? = null

    override val tabKey: String
        get() = MapConfigRepository.pickerStationBoardName()

    /**
     * Read from the main configuration and falls back to 0 when the key is missing.
     */
    override val overviewButtonsMask: Int
        get() = MainConfig.getInstance().getInt("MAP_STATIONTABLE_OVERVIEW_BUTTONS_MASK", 0)

    /**
     * The screen argument is ignored. Only the view model is kept, so that later filter selections
     * can reach the map.
     */
    override fun applyLocationToMap(screen: MapScreen?, mapViewModel: MapViewModel) {
        this.mapViewModel = mapViewModel
    }

    private fun addNearbyTab(list: MutableList<NavigationEntry>, lifecycleOwner: LifecycleOwner) {
        // Nearby stations screen, loaded in a new fragment.
        stationScreen = NearbyLocationsScreen.newInstance(
            Location.Builder().withType(98).build(), "STATION_REQUEST_KEY"
        )

        // The request key here must match the one given to the nearby screen above, or its results
        // never arrive. A result without a location is dropped, and a found one goes to the
        // listener stored in setup.
        FragmentResultManager.registerListener("STATION_REQUEST_KEY", lifecycleOwner) { requestKey, info ->
                val location = info.getLocation("NearbyLocationsScreen.RESULT_LOCATION")
                if (location != null) {
                    this.location?.onLocationResult(
                        location, 10000
                    )
                }
            }
        list.add(
            NavigationEntry(
                "nearby",
                R.string.haf_history_title_nearby,
                R.drawable.haf_ic_nearby,
                stationScreen
            )
        )
    }

    /**
     * Tabs are added in the order the names appear, so ["MAP", "NEARBY"] gives a map entry
     * followed by a nearby entry. A name that appears twice adds two entries, and names not
     * matched below add nothing. NEARBY is skipped while lifecycleOwner is null.
     */
    private fun createTabs(
        activity: ComponentActivity,
        location: LocationResultListener?,
        tabs: Array<String>
    ): List<NavigationEntry> {
        val list: MutableList<NavigationEntry> = ArrayList()
        for (tab in tabs) {
            when (tab) {
                "LOCATION" -> addLocationTab(list, false)
                "STATION" -> addStationTab(list)
                "MAP" -> addMapTab(list, activity, location)
                "NEARBY" -> lifecycleOwner?.let { lifecycleOwner -> addNearbyTab(list, lifecycleOwner) }
            }
        }
        return list
    }

    fun setup(
        owner: LifecycleOwner?,
        parent: View,
        tabIndex: Int,
        activity: ComponentActivity,
        location: LocationResultListener?,
        configTabs: Array<String>
    ) {
        // Both assignments must come before createTabs. The NEARBY branch reads lifecycleOwner,
        // and the nearby result listener forwards to location.
        this.location = location
        lifecycleOwner = owner
        setup(
            parent,
            tabIndex,
            createTabs(activity, location, configTabs)
        )
    }

    override fun onViewReady(view: View) {
        super.onViewReady(view)

        // If the layout has no filter bar, nothing below runs.
        val productsFilterBar = view.findViewById<ProductFilterBar>(R.id.check_products_filter)
        if (productsFilterBar != null) {
            // The flag defaults to false, so when it is missing the bar is hidden.
            if (!AppConfig.getInstance().getBoolean(
                    "STATIONTABLE_HISTORY_PRODUCT_FILTER_ENABLED", false
                )
            ) {
                productsFilterBar.visibility = GONE_VISIBILITY
            } else {
                productsFilterBar.setStretchItems(true)
                productsFilterBar.setAvailableProducts(
                    -1, ProductFilterConfig.ConfigKey.STB_REQUEST
                )
                // Each filter selection goes to the nearby screen, the map and the external
                // listener in that order. Any receiver that is null is skipped.
                productsFilterBar.setSelectionChangedListener { filter ->
                    stationScreen?.setDisplayLimit(filter)
                    mapViewModel?.applyProductFilter(filter)
                    selectionListener?.onSelectionChanged(filter)
                }
                productsFilterBar.setOnItemClickListener { _, _, _ ->
                    Webbug.trackEvent(
                        "stationboard-smartfilter-pressed"
                    )
                }
            }
        }
    }

    /**
     * With the expanding-map flag off, the base helper builds the map tab. With it on, a
     * TouchPassThroughFragment is added as the map entry instead.
     */
    override fun addMapTab(
        views: MutableList<NavigationEntry>,
        activity: ComponentActivity,
        mapCallback: LocationResultCallback?
    ) {
        if (!AppConfig.getInstance().getBoolean("STATIONTABLE_REQUEST_EXPANDING_MAP", false)) {
            super.addMapTab(views, activity, mapCallback)
        } else {
            views.add(
                NavigationEntry(
                    "map",
                    R.string.haf_title_stationlist_map,
                    R.drawable.haf_ic_map,
                    TouchPassThroughFragment()
                )
            )
        }
    }
}
