/*
 * Shows the standalone history view. It inflates a panel, connects four event streams from
 * HistoryViewModel2 to click handlers, and builds tabs from configured categories. Every stream is
 * observed with viewLifecycleOwner, so handlers run only while the view exists. Each handler gets
 * navigation from the fragment and passes the item on to HistoryClickActions,
 * LocationHistoryClickBehaviors or a ConnectionTakeMeThereItemListener.
 */
package de.talnolor.ui.history.screen

import android.os.Bundle
import de.talnolor.framework.viewNavigation
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.fragment.app.viewModels
import de.talnolor.android.R
import de.talnolor.app.AppConfig
import de.talnolor.app.ViewNavigation
import de.talnolor.data.Connection
import de.talnolor.data.history.HistoryItem
import de.talnolor.data.history.SmartLocation
import de.talnolor.data.history.SmartLocationCandidate
import de.talnolor.data.request.BaseRequest
import de.talnolor.framework.TalnolorViewFragment
import de.talnolor.ui.history.listener.ConnectionTakeMeThereItemListener
import de.talnolor.ui.history.listener.HistoryClickActions
import de.talnolor.ui.history.listener.LocationHistoryClickBehaviors
import de.talnolor.ui.history.viewmodel.HistoryViewModel2
import de.talnolor.ui.view.HistoryTabsHelper
import de.talnolor.utils.livedata.observeEvent

class HistoryFragment : TalnolorViewFragment() {

    /**
     * These static entry points take the fragment as an explicit argument, even where the
     * parameter is named activity.
     */
    companion object {

        /**
         * Click callback for displayed locations.
         */
        @JvmStatic
        fun onLocationSelected(activity: HistoryFragment, selectedItem: HistoryItem<SmartLocation>) {
            // Tracking happens first, then the info screen opens for the location wrapped by the
            // SmartLocation.
            HistoryClickActions.trackLocationSelected(selectedItem)
            val viewNavigation: ViewNavigation = activity.viewNavigation
            LocationHistoryClickBehaviors.openLocationInfo(
                    viewNavigation,
                    selectedItem.data.location
            )
        }

        /**
         * Click callback for displayed connections.
         */
        @JvmStatic
        fun onConnectionSelected(
            activity: HistoryFragment,
            selectedConnection: HistoryItem<BaseRequest>
        ) {
            val viewNavigation: ViewNavigation = activity.viewNavigation
            // Items whose data is not a ConnectionRequest are silently ignored inside
            // openConnection.
            HistoryClickActions.openConnection(viewNavigation, selectedConnection)
        }

        /**
         * Click callback for displayed trips.
         */
        @JvmStatic
        fun onTripSelected(fragment: HistoryFragment, selectedItem: HistoryItem<Connection>) {
            // requireActivity throws if the fragment is not attached; observers tied to
            // viewLifecycleOwner only fire while it is attached.
            val activity: ComponentActivity = fragment.requireActivity()
            val viewNavigation: ViewNavigation = fragment.viewNavigation
            HistoryClickActions.openTripDetails(activity, viewNavigation, selectedItem)
        }

        @JvmStatic
        fun onTakeMeThereSelected(
                listener: ConnectionTakeMeThereItemListener, fragment: HistoryFragment,
            smartLocationCandidate: SmartLocationCandidate
        ) {
            // requireView throws without a view; here it is reached only from an observer tied to
            // viewLifecycleOwner.
            listener.onItemSelected(fragment.requireView(), smartLocationCandidate)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val root = inflater.inflate(R.layout.haf_view_quick_input_panel, container, false)
        // The viewModels() delegate gets its instance from this fragment's ViewModelStore, so a
        // recreated view reuses the same view model even though the property is local.
        val historyViewModel: HistoryViewModel2 by viewModels()
        // The TABS argument takes priority. Without it, the STANDALONE_HISTORY_TABS config value
        // is used, and !! throws if both are null.
        val categories: Array<String> = (arguments?.getStringArray("de.talnolor.ui.history.screen.TABS")?:
                AppConfig.getInstance().getStringArray("STANDALONE_HISTORY_TABS", ""))!!
        historyViewModel.smartLocationItems
                .observeEvent(viewLifecycleOwner) { item: HistoryItem<SmartLocation> ->
                    onLocationSelected(
                            this,
                            item
                    )
                }
        historyViewModel.requestItems
                .observeEvent(viewLifecycleOwner) { item: HistoryItem<BaseRequest> ->
                    onConnectionSelected(
                            this,
                            item
                    )
                }
        historyViewModel.tripItems
                .observeEvent(viewLifecycleOwner) { item: HistoryItem<Connection> ->
                    onTripSelected(
                            this,
                            item
                    )
                }
        // A single listener is created per view creation and shared by all later candidate events.
        val tmtItemListener = ConnectionTakeMeThereItemListener(
            context, viewNavigation, viewLifecycleOwner
        )
        historyViewModel.candidateAdds
                .observeEvent(viewLifecycleOwner) { smartLocationCandidate: SmartLocationCandidate ->
                    onTakeMeThereSelected(
                            tmtItemListener,
                            this,
                            smartLocationCandidate
                    )
                }
        // With no arguments or no TMT_ALLOWED entry, the value is false.
        val tmtAllowed: Boolean = arguments?.getBoolean("de.talnolor.ui.history.screen.TMT_ALLOWED", false)?:false
        val tabs = HistoryTabsHelper(this)
        // Tabs are built after all observers are registered, using the panel's tab host and the
        // resolved categories.
        tabs.buildTabs(root!!, R.id.tabhost_history, categories, tmtAllowed)
        return root
    }
}
