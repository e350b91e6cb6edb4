/*
 * Wraps another location service so that positions reported through it carry fixed coordinates
 * instead of measured ones. Last-location and search callbacks both pass through withOffset.
 * Connection state and the search itself are delegated to the wrapped service.
 */
package de.talnolor.positioning

import android.content.Context
import de.talnolor.positioning.request.PositioningRequest

/**
 * Wraps a real location provider.
 * Replaces the coordinates of the positions of the real provider with fixed ones
 */
class OffsetLocationService(
    context: Context,
    private val realLocationService: LocationService,
    private val latitude: Double,
    private val longitude: Double
) : LocationService(context) {

    /**
     * Overwrites latitude and longitude on the given object in place and returns that same object;
     * a null positioning or location passes through unchanged.
     */
    private fun withOffset(geoPositioning: GeoPositioning?, latitude : Double, longitude : Double): GeoPositioning? {
        geoPositioning?.location?.let { location ->
            location.latitude = latitude
            location.longitude = longitude
        }
        return geoPositioning
    }

    override fun createLastLocationCallback(callback: LastLocationCallback): LastLocationTask {
        return realLocationService.createLastLocationCallback {
            callback.set(withOffset(it, latitude, longitude))
        }
    }

    override fun isConnected(): Boolean {
        return realLocationService.isConnected
    }

    /**
     * The caller's request object is modified: its callback becomes a wrapper that forwards errors
     * and timeouts unchanged and rewrites found positions.
     */
    override fun search(request: PositioningRequest): ActiveRequest {
        val realCallback = request.callback

        // change callback to replace the coordinates of found positions
        request.callback = object : LocationListener2 {
            override fun onError(error: LocationListener2.LocationError) {
                realCallback.onError(error)
            }

            override fun onLocationFound(geoPositioning: GeoPositioning) {
                cancelRequest(request)
                realCallback.onLocationFound(withOffset(geoPositioning, latitude, longitude))
            }

            override fun onTimeout() {
                realCallback.onTimeout()
            }
        }

        return realLocationService.search(request)
    }
}
