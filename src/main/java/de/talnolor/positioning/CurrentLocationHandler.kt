package de.talnolor.positioning

import android.content.Context
import de.talnolor.data.request.CancelableTask
import de.talnolor.positioning.lookup.ReverseLookupService
import de.talnolor.positioning.request.MaxAgeFilter
import de.talnolor.positioning.request.PositioningRequest
import de.talnolor.proxy.location.LocationResultCallback
import de.talnolor.utils.runOnUiThread
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * - Handles requests for the current location
 * - Starts search for position
 * - Position result will be published
 *
 * @constructor creates a CurrentLocationHandler
 *
 * @param context to access the location service and to resolve the position
 * @param needStation callback that receives the location
 * @param requestCode to publish location
 */
class CurrentLocationHandler(
    private var context: Context,
    private val needStation: LocationResultCallback,
    private val requestCode: Int
) : LocationListener2 {
    private val locationService: LocationService = LocationServiceFactory.getLocationService(context)
    private val locationRequest = PositioningRequest(this).setTimeout(20_000).addFilter(MaxAgeFilter.DEFAULT)
    private var locationTask: CancelableTask? = null
    private var lookupJob: Job? = null

    /** can be used to stop current operation, has no result */
    private var cancelled = false

    /** counts calls of getCurrentLocation, so only the newest one publishes */
    private var generation = 0

    /**
     * Runs under the same lock as the publish check in the lookup coroutine, so once cancel()
     * returns, no result is published afterwards.
     */
    fun cancel() = synchronized(this) {
        locationService.cancelRequest(locationRequest)
        lookupJob?.cancel()
        cancelled = true
    }

    /** request current location, result will be published on result handler */
    fun getCurrentLocation() {
        val taskGeneration = synchronized(this) {
            cancelled = false
            ++generation
        }

        var lastLocationTaskCancelled = false;
        // abort previously started task
        if (locationTask != null) {
            locationTask?.cancel()
            lookupJob?.cancel()
            lastLocationTaskCancelled = true
        }

        // 1. Try: get the last known position
        locationTask = locationService.getLastLocation { geoPositioning ->
            if (geoPositioning != null && !cancelled) {
                // GlobalScope ties the lookup to no lifecycle; only cancel() or a later
                // getCurrentLocation() stops it, through lookupJob.
                lookupJob = GlobalScope.launch {
                    // resolve the position to a location on a separate coroutine
                    val reverseLookupLocation =
                        ReverseLookupService.lookupPositioning(context, geoPositioning)

                    // The cancelled check and the publish share one lock, so cancel() cannot slip
                    // in between them.
                    synchronized(this@CurrentLocationHandler) {
                        if (!cancelled && taskGeneration == generation) {
                            // publish location result
                            needStation.onLocationResult(reverseLookupLocation, requestCode)
                        }
                    }
                }
            } else {
                // 2. Try: request a new position
                synchronized(this) {
                    // Checked under the lock so a new request is not started after cancel() has
                    // already cancelled locationRequest.
                    if (!cancelled) {
                        locationService.requestLocation(locationRequest)
                    }
                }
            }
        }
    }

    override fun onError(type: LocationListener2.LocationError) {
        // publish an empty result and show the error dialog on the main thread
        runOnUiThread {
            needStation.onLocationResult(null, requestCode)
            context.showLocationServiceErrorDialog()
        }
    }

    /**
     * The found position itself is not used; the handler starts over from getLastLocation and
     * resolves whatever that returns.
     */
    override fun onLocationFound(geoPositioning: GeoPositioning) {
        getCurrentLocation()
    }

    override fun onTimeout() {
        /** unused */
    }
}
