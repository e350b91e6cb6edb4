package de.talnolor.maps.screen

import android.content.Context
import de.talnolor.data.Location
import de.talnolor.positioning.LocationServiceFactory
import de.talnolor.positioning.awaitLastLocation
import de.talnolor.proxy.location.LocationResultCallback
import de.talnolor.utils.LocationUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Hands a picked location on to [onResult]. The "current position" entry of the location search
 * carries no coordinates, so it first gets the device's last known position; null when none is
 * known.
 */
class LocationPositionHandler(
    context: Context,
    private val scope: CoroutineScope,
    private val onResult: (Location?) -> Unit
) : LocationResultCallback {

    private val appContext = context.applicationContext

    override fun onLocationResult(location: Location?, requestId: Int) {
        if (location == null || location.type != Location.TYP_CURRENT_POS) {
            onResult(location)
            return
        }
        scope.launch(Dispatchers.Main) {
            val positioning = LocationServiceFactory.getLocationService(appContext).awaitLastLocation()
            onResult(positioning?.let {
                Location.Builder(location)
                    .withGeoPoint(it.point)
                    .withWasCurrentPosition(true)
                    .withAccuracyInMeters(LocationUtils.getAccuracyInMeters(it))
                    .build()
            })
        }
    }
}
