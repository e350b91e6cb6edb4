package de.talnolor.ui.planner.view

import android.content.Context
import android.view.View
import androidx.activity.ComponentActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import de.talnolor.android.R
import de.talnolor.app.AppConfig
import de.talnolor.app.ConfigAccessor
import de.talnolor.data.Location
import de.talnolor.data.request.RequestState
import de.talnolor.data.request.connection.ConnectionRequest
import de.talnolor.proxy.location.LocationResultCallback
import de.talnolor.ticketing.TicketListFragment
import de.talnolor.ui.NavigationEntry
import de.talnolor.ui.draganddrop.fragment.DragAndDropListFragment
import de.talnolor.ui.draganddrop.fragment.LocationClickHandler
import de.talnolor.ui.draganddrop.viewmodel.DragAndDropViewModel
import de.talnolor.ui.history.listener.LocationHistoryClickBehaviors
import de.talnolor.ui.screen.TouchPassThroughFragment
import de.talnolor.ui.view.HistoryTabsHelper

/**
 * Tool class to collect and present various tabbed views that collect locations.
 */
class HistoryTabs internal constructor(fragment: Fragment) : HistoryTabsHelper(fragment) {
    /**
     * Mode identifier for those history tabs
     */
    override val tabKey: String
        get() = "picker"

    /**
     * Adds a tab to the given navigation view data to present a location history
     * using drag&drop
     * @param navigationViews target to add the tab to
     * @param context context for the drag and drop view model
     * @param locationsCollector target to collect dragged locations in
     */
    fun addDragAndDropTab(
        navigationViews: MutableList<NavigationEntry>,
        context: Context,
        locationsCollector: DragAndDropListFragment.LocationSelectionListener?
    ) {
        // A new view model is built on every call, so each drag-and-drop tab keeps its own state,
        // bound to the given context.
        val dragAndDropViewModel = DragAndDropViewModel(context)
        val histFragment = DragAndDropListFragment.newInstance(dragAndDropViewModel)
        // A null collector is passed through as it is; the tab is still added.
        histFragment.setSelectionListener(locationsCollector)
        navigationViews.add(
            NavigationEntry(
                "drag_and_drop",
                R.string.haf_history_title_drag_and_drop,
                R.drawable.haf_ic_drag_and_drop,
                histFragment
            )
        )
    }

    /**
     * Adds a tab to the given navigation view data to present the TicketListFragment
     * @param navigationViews target to add the tab to
     * @param topSeller should the TicketListFragment display suggested (not saved) tickets
     */
    fun addTicketTab(navigationViews: MutableList<NavigationEntry>, topSeller: Boolean) {
        // The top-seller tab gets argument 0 and the favourites tab gets 1. The same flag also
        // picks the entry key, title and icon below.
        val ticketListFragment = TicketListFragment.newInstance(if (topSeller) 0 else 1)
        if (topSeller) {
            navigationViews.add(
                NavigationEntry(
                    "htd_topseller",
                    R.string.haf_ticket_topseller,
                    R.drawable.haf_ic_ticket_nearby,
                    ticketListFragment
                )
            )
        } else {
            navigationViews.add(
                NavigationEntry(
                    "htd_favorites",
                    R.string.haf_ticket_favorites,
                    R.drawable.haf_ic_ticket_favorite,
                    ticketListFragment
                )
            )
        }
    }

    /**
     * Add history tabs to the given view
     * @param activity owning activity
     * @param callback target of location selection
     * @param requestHolder the ConnectionRequestHolder
     * @param parentView view to attach the view pager to
     * @param startViewPage initial (first) page to present
     * @param ownerFragment lifecycle owner of the view
     */
    fun addTabs(
        ownerFragment: LifecycleOwner,
        parentView: View,
        startViewPage: Int,
        activity: ComponentActivity,
        callback: LocationResultCallback,
        requestHolder: RequestState<ConnectionRequest>
    ) {
        // The proxy and lifecycle owner are handed to the helper before any tab is built or
        // initTabs runs.
        location = callback
        lifecycleOwner = ownerFragment
        val navigationViews: MutableList<NavigationEntry> = ArrayList()
        // The tab order on screen follows the order of this config list. An empty list still
        // reaches initTabs, with no entries.
        val tabs = AppConfig.getInstance2().getStringArray("CONN_REQUEST_HISTORY_TABS", "")
        for (tab in tabs) {
            // Null entries in the config list are skipped rather than failing.
            if (tab == null) {
                continue
            }
            // Unknown tab names match no branch and are ignored. A name listed twice adds its tab
            // twice.
            when (tab) {
                "CONNECTION" -> addConnectionTab(navigationViews, true)
                "LOCATION" -> addLocationTab(navigationViews, true)
                "TICKET_TOPSELLER" -> addTicketTab(navigationViews, true)
                "TICKET_FAVORITES" -> addTicketTab(navigationViews, false)
                "MAP" -> addMapTab(navigationViews, activity, callback)
                "STORED_CONNECTION" -> addStoredConnectionTab(navigationViews)
                "DRAG_AND_DROP" -> {
                    val context = parentView.context
                    // Each drag-and-drop entry gets its own prompt, built from the same activity,
                    // callback and request holder as the other tabs.
                    val locationSelectionListener = createLocationPrompt(activity, callback, requestHolder, ownerFragment)
                    val locationsCollector: DragAndDropListFragment.LocationSelectionListener = LocationClickHandler(locationSelectionListener)
                    addDragAndDropTab(navigationViews, context, locationsCollector)
                }
            }
        }
        // This must run after the loop, because it receives the finished list. startViewPage
        // selects the first page shown.
        super.setup(parentView, startViewPage, navigationViews)
    }

    override fun addMapTab(
        navigationViews: MutableList<NavigationEntry>,
        activity: ComponentActivity,
        callback: LocationResultCallback?
    ) {
        // With the expanding-map setting on, the tab holds only a TouchPassThroughFragment under
        // the "map" key. Otherwise the helper builds its own map tab.
        if (AppConfig.getInstance2().isRequestExpandingMap) {
            val fragment = TouchPassThroughFragment()
            navigationViews.add(
                NavigationEntry(
                    "map",
                    R.string.haf_title_stationlist_map,
                    R.drawable.haf_ic_map,
                    fragment
                )
            )
        } else {
            super.addMapTab(navigationViews, activity, callback)
        }
    }

    companion object {
        /**
         * Exposed as a static method so Java callers can use it without the companion reference.
         */
        @JvmStatic
        fun createLocationPrompt(
            activity: ComponentActivity,
            callback: LocationResultCallback,
            connRequest: RequestState<ConnectionRequest>,
            lifecycleOwner: LifecycleOwner
        ): (Location, Boolean) -> Unit {
            // The setting defaults to true, which gives a behaviour that uses the connection
            // request. Turning it off gives a behaviour that only sets the picked location through
            // the callback.
            if (ConfigAccessor.getInstance().getBoolean("HISTORY_PROMPT_LOCATION_ACTION", true)) {
                return LocationHistoryClickBehaviors.createConnectionViaCallback(activity, lifecycleOwner, callback, connRequest)
            }
            return LocationHistoryClickBehaviors.createLocationSetter(callback)
        }
    }
}
