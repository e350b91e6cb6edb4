/*
 * Listens to the GPS provider and reports to the callback as a pair of permission and accuracy.
 * Updates are registered in init only when fine location is granted. stop() must be called to
 * unregister the listener.
 */
package net.belteria.common.util

import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle

class LocationMonitor(
    private val context: ScanContext,
    private val callback: (LocationPermissions.Permission, LocationPermissions.Accuracy) -> Unit
) {
    private val locationManager = context.ctx.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    private val listener: LocationListener = object : LocationListener {
        override fun onLocationChanged(location: Location) {

            // Fixes are passed on only while fine location is not granted; with fine access,
            // location changes report nothing.
            if (!isCoarseLocationOnly(context)) return

                val permission = when (isGpsProviderEnabled(context)) {
                    true -> LocationPermissions.Permission.ALWAYS
                    false -> LocationPermissions.Permission.DENIED
                }

                val accuracy = LocationPermissions.Accuracy.COARSE

                callback(permission, accuracy)
        }

        override fun onProviderDisabled(provider: String) {
            // Provider switches always report FINE accuracy, whichever provider changed.
            callback(LocationPermissions.Permission.DENIED, LocationPermissions.Accuracy.FINE)
        }

        override fun onProviderEnabled(provider: String) {
            callback(LocationPermissions.Permission.ALWAYS, LocationPermissions.Accuracy.FINE)
        }

        override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}
    }

    init {
        if (LocationPermissions.hasPermission(context, LocationPermissions.Permission.WHEN_IN_USE)) {
            // Requests fixes at most every 60,000 ms and only after at least 5 metres of movement.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 60_000, 5F, listener)
        }
    }

    fun stop() {
        locationManager.removeUpdates(listener)
    }
}
