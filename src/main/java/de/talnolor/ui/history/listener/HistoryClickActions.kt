/*
 * Turns taps on history entries into a tracking event followed by an action. Trip entries open a
 * connection details screen. Request entries start a new connection search. Location entries are
 * only tracked.
 */
package de.talnolor.ui.history.listener

import androidx.activity.ComponentActivity
import de.talnolor.app.ViewNavigation
import de.talnolor.data.Connection
import de.talnolor.data.history.HistoryItem
import de.talnolor.data.history.SmartLocation
import de.talnolor.data.request.BaseRequest
import de.talnolor.data.request.connection.ConnectionRequest
import de.talnolor.tracking.Webbug
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen

object HistoryClickActions {

    /**
     * Opens trip details for a given trip.
     */
    @JvmStatic
    fun openTripDetails(
        activity: ComponentActivity,
        viewNavigation: ViewNavigation,
        historyItem: HistoryItem<Connection>
    ) {
        // The event is sent before the screen is built, so it is sent even if building or
        // navigating fails.
        Webbug.trackEvent("mytrips-selected")
        val connectionDetailsScreen = ConnectionDetailsScreen
            .ConnectionDetailsBuilder(activity, historyItem.data).build()
        viewNavigation.navigateTo(connectionDetailsScreen, null, 7)
    }

    /**
     * Opens a given connection.
     */
    @JvmStatic
    fun openConnection(
        viewNavigation: ViewNavigation,
        historyItem: HistoryItem<BaseRequest>
    ) {
        // Any other request type is ignored without a tracking event or navigation.
        if (historyItem.data !is ConnectionRequest) {
            return
        }

        // The event name depends only on the item's favorite flag.
        Webbug.trackEvent(
                if (historyItem.isFavorite) "favorite-connection-selected" else "history-connection-selected"
        )

        val request = historyItem.data as ConnectionRequest
        // The vn parameter is cleared on the newly constructed request, not on the request object
        // held by the history item.
        val newRequest = ConnectionRequest(request)
        newRequest.setVnParameter(null)
        ConnectionRequestLauncher.requestConnection(viewNavigation, newRequest)
    }

    /**
     * Only tracks the event; showing the location is left to the caller.
     */
    @JvmStatic
    fun trackLocationSelected(historyItem: HistoryItem<SmartLocation>) {
        Webbug.trackEvent(
                if (historyItem.isFavorite) "favorite-location-selected" else "history-location-selected"
        )
    }
}
