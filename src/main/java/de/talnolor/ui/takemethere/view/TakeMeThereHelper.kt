/*
 * Runs a location search flow that ends in a connection search started automatically in the
 * planner. showLocationSearch registers a result listener under the request key "TakeMeTarget",
 * attaches the same key to a new LocationSearchScreen and navigates to it, so the screen's result
 * reaches that listener. startTakeMeThere chains two searches: the first result is kept as the
 * target, and a second search, opened inside the first callback, supplies the start.
 * startTakeMeThereSimple runs one search with no callback, so the listener plans from the current
 * position to the chosen place.
 */
@file:JvmName("TakeMeThereHelper")

package de.talnolor.ui.takemethere.view

import android.content.Context
import android.os.Bundle
import androidx.lifecycle.LifecycleOwner
import de.talnolor.android.R
import de.talnolor.app.ViewNavigation
import de.talnolor.app.dataflow.BundleListener
import de.talnolor.app.dataflow.FragmentResultManager
import de.talnolor.data.Location
import de.talnolor.data.request.connection.ConnectionRequest
import de.talnolor.locationsearch.LocationSearchConfiguration
import de.talnolor.locationsearch.attachLocationSearch
import de.talnolor.planner.PlannerScreen
import de.talnolor.ui.screen.LocationSearchScreen
import de.talnolor.utils.LocationUtils
import de.talnolor.utils.getLocation

/**
 * The nested callbacks fix the order. The start search is shown only after a target result
 * arrives, and the request is built with the start first and the target second.
 */
fun startTakeMeThere(context: Context, lifecycleOwner: LifecycleOwner, viewNavigation: ViewNavigation) {
    // 1. Zielort auswählen
    showLocationSearch(context, lifecycleOwner, viewNavigation) { targetLocation ->
        // 2. Startort auswählen, Ziel übergeben
        showLocationSearch(context, lifecycleOwner, viewNavigation, isStart = true) { startLocation ->
            val request = ConnectionRequest(startLocation, targetLocation, null)
            val builder = PlannerScreen.Builder()
                .setRequestParams(request)
                .setAutoStartSearch(true)
            builder.showPlanner(viewNavigation)
        }
    }
}

fun startTakeMeThereSimple(context: Context, lifecycleOwner: LifecycleOwner, viewNavigation: ViewNavigation) {
    // 1. Zielort auswählen
    showLocationSearch(context, lifecycleOwner, viewNavigation)
}

fun showLocationSearch(
    context: Context,
    lifecycleOwner: LifecycleOwner,
    viewNavigation: ViewNavigation,
    isStart: Boolean = false,
    onLocationSelected: ((Location?) -> Unit)? = null
) {
    // The listener is registered before the screen is shown and is bound to lifecycleOwner. Its
    // key must match the one passed to attachLocationSearch below.
    FragmentResultManager.registerListener(
        "TakeMeTarget",
        lifecycleOwner,
        object : BundleListener {
            override fun onResult(requestKey: String, result: Bundle) {
                // A canceled search ends quietly: no callback runs and no planner opens. In the
                // chained flow, this means the second search is never shown.
                val canceled = result.getBoolean("LocationSearch.Canceled")
                if (canceled) {
                    return
                }
                // This may be null if the bundle holds no location under this key.
                val location: Location? = result.getLocation("LocationSearch.ResultLocation")
                if (onLocationSelected != null) {
                    onLocationSelected(location)
                } else {
                    // Without a callback, plan a connection from the current position to the selected location
                    val currentPosition = LocationUtils.createCurrentPosition(context)
                    val request = ConnectionRequest(currentPosition, location, null)
                    val plannerScreen = PlannerScreen.Builder()
                        .setRequestParams(request)
                        .setAutoStartSearch(true)
                    plannerScreen.showPlanner(viewNavigation)
                }
            }
        }
    )

    // Suggestions are always off. Only the start search gets the start hint, the map and nearby
    // results; the target search keeps the configuration defaults for these.
    val configuration = LocationSearchConfiguration().apply {
        setShowSuggestions(false)
        if (isStart) {
            setHint(context.getString(R.string.haf_hint_start))
            setShowMap(true)
            setShowNearby(true)
        }
    }

    val screen = LocationSearchScreen()
    screen.attachLocationSearch(configuration, "TakeMeTarget")
    // The title reuses the hint strings, picking the start or target one by isStart.
    screen.setTitle(context.getString(if (isStart) R.string.haf_hint_start else R.string.haf_hint_target))

    viewNavigation.navigate(screen, 7)
}
