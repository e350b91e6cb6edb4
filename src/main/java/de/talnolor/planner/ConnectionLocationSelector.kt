package de.talnolor.planner

import android.content.Context
import de.talnolor.android.R
import de.talnolor.app.AppConfig
import de.talnolor.app.ViewNavigation
import de.talnolor.data.request.connection.ConnectionRequest
import de.talnolor.locationsearch.LocationSearchArguments
import de.talnolor.locationsearch.LocationSearchConfiguration
import de.talnolor.ui.screen.LocationSearchScreen

/**
 * Opens the location search for the start location of a connection request.
 *
 * @param context The android [Context].
 * @param viewNavigation The navigation used to show the search screen.
 * @param connectionRequest The connection request the location selection is initiated for.
 * @param oldSelectionMode Whether to use the old selection mode.
 */
fun openStartLocationSearch(
    context: Context, viewNavigation: ViewNavigation, connectionRequest: ConnectionRequest?, oldSelectionMode: Boolean
) {
    val locationSearchScreen = LocationSearchScreen()

    // Station-only results follow REQUEST_ALLOW_UNRESOLVED_INPUT, which defaults to false.
    val linesOnly = AppConfig.getInstance().getBoolean("REQUEST_ALLOW_UNRESOLVED_INPUT", false)
    val hintText = context.getString(R.string.haf_hint_start)
    val configuration =
        LocationSearchConfiguration().apply {
            setShowSuggestions(AppConfig.getInstance().getBoolean("REQUEST_START_CURRENT_POS", true))
            // With no request the location is null, the type check passes and the title is set to
            // null.
            val currentLocation = connectionRequest?.startLocation
            // a location of type 98 gets no prefilled name
            if (currentLocation?.type != 98) {
                setTitle(currentLocation?.name)
            }
            setHint(hintText)
            setShowMap(oldSelectionMode)
            setShowNearby(true)
            setShowOnlyStations(linesOnly)
        }
    // The result comes back under this key and request id 100. Target searches use 200, so the two
    // selections can be told apart.
    LocationSearchArguments.attachLocationSearchWithResult(
        locationSearchScreen, configuration,
        requestKey = "connectionStartLocationSelection",
        payload = 100
    )
    // The screen title and the field hint show the same string.
    locationSearchScreen.title = hintText
    viewNavigation.showScreen(locationSearchScreen, 7)
}

/**
 * Opens the location search for the target location of a connection request.
 *
 * @param context The android [Context].
 * @param viewNavigation The navigation used to show the search screen.
 * @param connectionRequest The connection request the location selection is initiated for.
 * @param oldSelectionMode Whether to use the old selection mode.
 */
fun openTargetLocationSearch(
    context: Context, viewNavigation: ViewNavigation, connectionRequest: ConnectionRequest?, oldSelectionMode: Boolean
) {
    val locationSearchScreen = LocationSearchScreen()

    val linesOnly = AppConfig.getInstance().getBoolean("REQUEST_ALLOW_UNRESOLVED_INPUT", false)
    val hintText = context.getString(R.string.haf_hint_target)
    val configuration =
        LocationSearchConfiguration().apply {
            // Default sources are disabled only when the request has a via location.
            val targetIsVia = connectionRequest?.viaLocations?.any { it != null } == true
            disableDefaultSources(targetIsVia)
            val currentLocation = connectionRequest?.targetLocation
            // a location of type 98 gets no prefilled name
            if (currentLocation?.type != 98) {
                setTitle(currentLocation?.name)
            }
            setHint(hintText)
            setShowMap(oldSelectionMode)
            // Unlike the start search, nearby is off and suggestions keep their default.
            setShowNearby(false)
            setShowOnlyStations(linesOnly)
        }
    LocationSearchArguments.attachLocationSearchWithResult(
        locationSearchScreen,
        configuration,
        requestKey = "connectionTargetLocationSelection",
        payload = 200
    )
    locationSearchScreen.title = hintText
    viewNavigation.showScreen(locationSearchScreen, 7)
}
