/*
 * Handles location results from the LocationResultCallback: it keeps only those with caller id
 * 290882 and hands each to onLocationFound. Results whose type is not 98 go straight to the UI
 * thread. For type 98, the device's last known position is fetched and reverse-looked up in a
 * coroutine, and the looked-up location replaces the original.
 */
package de.talnolor.maps.screen

import android.content.Context
import de.talnolor.data.GeoPoint
import de.talnolor.data.Location
import de.talnolor.positioning.GeoPositioning
import de.talnolor.positioning.LocationServiceFactory
import de.talnolor.positioning.lookup.ReverseLookupService
import de.talnolor.proxy.location.LocationResultCallback
import de.talnolor.utils.LocationUtils
import de.talnolor.utils.runOnUiThread
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class StationSearchHandler(
    private val context: Context,
    private val coroutineScope: CoroutineScope,
    private val onLocationFound: (Location?) -> Unit
) : LocationResultCallback {

    override fun onLocationResult(result: Location?, callerId: Int) {
        // only results for this request code are handled
        if (callerId != 290882) {
            return
        }

        when {
            // A null result is dropped without calling onLocationFound, so the listener hears
            // nothing.
            result == null -> {}
            result.type != 98 -> deliverLocation(result)
            else -> {
                // locations of this type are resolved from the device's last known position
                LocationServiceFactory.getLocationService(context).getLastLocation { lastPosition ->
                    launchPositionLookup(result, lastPosition)
                }
            }
        }
    }

    private fun launchPositionLookup(result: Location, lastPosition: GeoPositioning?,) {
        coroutineScope.launch {
            // With no last position no lookup can run, so the listener gets null instead.
            if (lastPosition == null) {
                withContext(Dispatchers.Main.immediate) { onLocationFound(null) }
                return@launch
            }
            // The search radius comes from the position's accuracy, and the lookup keeps the
            // original result's type.
            val radius = LocationUtils.getAccuracyInMeters(lastPosition)
            val geoPoint = GeoPoint(lastPosition.latitude, lastPosition.longitude)
            val updatedResult = ReverseLookupService.lookup(
                context,
                geoPoint,
                result.type,
                radius,
            )
            // The lookup result, possibly null, is delivered on the main dispatcher.
            withContext(Dispatchers.Main.immediate) { onLocationFound(updatedResult) }
        }
    }

    private fun deliverLocation(result: Location?) {
        runOnUiThread { onLocationFound(result) }
    }
}
