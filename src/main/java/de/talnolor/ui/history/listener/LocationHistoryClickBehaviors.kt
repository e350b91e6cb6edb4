/*
 * Builds the callbacks that run when a history location is picked. A callback can forward the
 * location directly, or ask the user in a dialog where to place it in a connection request. A
 * separate method opens the location's info screen. Both returned lambdas take a Location and a
 * Boolean, but neither reads the Boolean. Results reach a LocationResultCallback together with a
 * numeric code that differs for each kind of placement.
 */
package de.talnolor.ui.history.listener

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import de.talnolor.app.AppConfig
import de.talnolor.app.ViewNavigation
import de.talnolor.data.Location
import de.talnolor.data.history.History
import de.talnolor.data.request.RequestState
import de.talnolor.data.request.connection.ConnectionRequest
import de.talnolor.location.LocationScreenFactory
import de.talnolor.location.LocationScreenTabsParams
import de.talnolor.location.LocationTab
import de.talnolor.proxy.location.LocationResultCallback
import de.talnolor.tracking.Webbug
import de.talnolor.ui.history.LocationInsertResult
import de.talnolor.ui.history.showInsertOptionsDialog
import kotlinx.coroutines.launch

object LocationHistoryClickBehaviors {

    @JvmStatic
    fun createLocationSetter(stationProxy: LocationResultCallback): (Location, Boolean) -> Unit {
        // Always forwards the location with the fixed code 10000, with no dialog and no tracking.
        return { loc, event ->
            stationProxy.onLocationResult(
                    loc,
                    10000
            )
        }
    }

    @JvmStatic
    fun createConnectionViaCallback(
        context: Context, owner: LifecycleOwner,
        delegate: LocationResultCallback, paramsHolder: RequestState<ConnectionRequest>
    ): (Location, Boolean) -> Unit {
        return { loc, event ->
            val request = paramsHolder.copyValue()
            // Finds the first via index whose location is null. For example, vias [A, null, null]
            // give 1. Full vias or a via count of zero give null.
            val nextEmptyVia = (0 until request.getViaCount()).firstOrNull { index ->
                val location = request.getViaLocation(index)
                location == null
            }
            // If the config value is missing, it defaults to "STATION", so the station-only rule
            // applies.
            val isOnlyStationOptionEnabled = "STATION" == AppConfig.getInstance()
                .getStringOrDefault("CONNECTION_OPTIONS_VIAS_TYPE", "STATION")

            // The via choice is offered only if a free slot exists and either the station-only
            // rule is off or the location's type equals 1.
            val hasVia = nextEmptyVia != null && (!isOnlyStationOptionEnabled || loc.type == 1)
            // The result is awaited in a coroutine in the owner's lifecycleScope, so it is
            // cancelled when the owner is destroyed.
            owner.lifecycleScope.launch {
                when (showInsertOptionsDialog(context, hasVia)) {
                    LocationInsertResult.INSERT_AS_START -> {
                        Webbug.trackEvent("tripplanner-location-history-dialog-as-start-pressed")
                        delegate.onLocationResult(loc, 100)
                    }
                    LocationInsertResult.INSERT_AS_VIA -> {
                        // This is checked again because the dialog result alone does not prove
                        // that a free slot exists. Without a slot, this branch does nothing. With
                        // slot index 1, the code passed is 301.
                        if (nextEmptyVia != null) {
                            Webbug.trackEvent("tripplanner-location-history-dialog-as-via-pressed")
                            delegate.onLocationResult(
                                loc,
                                nextEmptyVia + 300
                            )
                        }
                    }
                    LocationInsertResult.INSERT_AS_DESTINATION -> {
                        Webbug.trackEvent("tripplanner-location-history-dialog-as-destination-pressed")
                        delegate.onLocationResult(loc, 200)
                    }
                    // Deleting removes the location from History and does not call the delegate.
                    LocationInsertResult.DELETE -> {
                        Webbug.trackEvent("tripplanner-location-history-dialog-delete-pressed")
                        History.delete(loc)
                    }
                    else -> Webbug.trackEvent("tripplanner-location-history-dialog-dialog-cancelled\n")
                }
            }
        }
    }

    @JvmStatic
    fun openLocationInfo(viewNavigation: ViewNavigation, location: Location) {
        val locationScreen = LocationScreenFactory.createForLocation(
                LocationScreenTabsParams(LocationTab.INFO), location,
                null
        )
        // Unlike the other paths, this sends no tracking event; HistoryFragment.onLocationSelected
        // tracks before calling it.
        viewNavigation.showScreen(locationScreen, 7)
    }
}
