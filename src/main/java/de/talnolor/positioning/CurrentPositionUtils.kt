/*
 * Adapts the callback-based location service to coroutines and shows a location settings prompt.
 * The position flow keeps one positioning request registered while it is collected, drops fixes
 * too close to the last one it sent, and cancels the request when collection ends. The
 * last-location helper suspends until its callback arrives.
 */
package de.talnolor.positioning

import android.content.Context
import android.content.Intent
import android.provider.Settings
import androidx.appcompat.app.AlertDialog
import de.talnolor.common.R
import de.talnolor.positioning.request.PositioningRequest
import de.talnolor.utils.distance
import kotlin.coroutines.resume
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Returns a flow of positions
 *
 * @param context to access the location service
 * @param interval interval in ms when a position shall be sent to the flow
 * @param minDistance in meters the minimum distance between two positions that triggers a sending to the flow
 */
fun currentPositionFlow(context: Context, interval: Int = 1_000, minDistance: Int = 10): Flow<GeoPositioning> {
    // The request lives only inside this producer; awaitClose at the end keeps it registered until
    // the collector stops.
    return callbackFlow<GeoPositioning> {
        val locationService = LocationServiceFactory.getLocationService(context)
        var lastPositioning: GeoPositioning? = null
        val positioningRequest = PositioningRequest(object : LocationListener2 {
            override fun onLocationFound(geoPositioning: GeoPositioning?) {
                geoPositioning ?: return
                // Distance is null for the first position, so that one is always sent.
                val distance = lastPositioning?.point?.run { distance(this, geoPositioning.point) }
                // Example with minDistance 10: a fix 15 m from the last sent one with a METERS
                // accuracy of 20 is dropped (15 <= 20); with accuracy 5 it is sent.
                if (
                    (distance != null && GeoPositioning.AccuracyType.METERS == geoPositioning.accuracyType && distance <= geoPositioning.accuracy)
                    || (distance != null && distance < minDistance)
                ) {
                    return
                }
                // Only sent positions move the reference point, so slow drift adds up until it
                // passes a threshold.
                lastPositioning = geoPositioning
                trySend(geoPositioning)
            }

            override fun onTimeout() {
            }

            // An error ends the flow: closing the channel lets awaitClose run and cancel the
            // request.
            override fun onError(error: LocationListener2.LocationError?) {
                close()
                cancel()
            }

        }).setInterval(interval)

        locationService.requestLocation(positioningRequest)

        awaitClose {
            locationService.cancelRequest(positioningRequest)
        }
    }.buffer(Channel.CONFLATED)
}

suspend fun LocationService.awaitLastLocation(): GeoPositioning? = suspendCancellableCoroutine { continuation ->
    val task = getLastLocation(object : LocationService.LastLocationCallback{
        override fun set(geoPositioning: GeoPositioning?): Unit = continuation.resume(geoPositioning)
    })

    // Cancelling the waiting coroutine also cancels the pending last-location task.
    continuation.invokeOnCancellation { task.cancel() }
}

fun Context.showLocationServiceErrorDialog() {
    val builder = AlertDialog.Builder(this)
    builder.setTitle(R.string.haf_gps_off_title)
        .setMessage(R.string.haf_error_current_position_show_settings)
        .setPositiveButton(R.string.haf_yes) { _, _ ->
            val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
            // Opening the settings can fail, for example when no activity handles the intent, so
            // the exception is swallowed.
            try {
                startActivity(intent)
            } catch (e: Exception) {
                // ignored, the settings could not be opened
            }
        }
        .setNegativeButton(R.string.haf_no, null)
        .show()
}
