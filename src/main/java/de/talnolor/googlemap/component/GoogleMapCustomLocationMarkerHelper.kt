/*
 * Replaces the built-in My Location dot with a flat marker showing the given bitmap and an
 * accuracy circle in the given colour. start adds both objects hidden at 0,0, turns off the
 * built-in layer, and sends each location from locationListener to updateLocation. updateLocation
 * moves, rotates, resizes and shows the two objects. stop re-enables the built-in layer only when
 * fine location permission is granted, stops the listener and removes both objects. A non-null
 * locationMarker marks the started state.
 */
package de.talnolor.googlemap.component

import android.Manifest
import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.location.Location
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.Circle
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import de.talnolor.maps.component.BearingUpdateMode
import de.talnolor.utils.hasPermission

class GoogleMapCustomLocationMarkerHelper(val icon: Bitmap, val color: Int) : GoogleMapMyLocationMarkerRotationHelper() {

    private var locationMarker: Marker? = null
    private var accuracyCircle: Circle? = null

    /**
     * The mode is ignored; the marker's rotation always follows the location's bearing.
     */
    override fun setBearingUpdateMode(mode: BearingUpdateMode) {
    }

    private fun updateLocation(location: Location) {
        val latLng = LatLng(location.latitude, location.longitude)
        // Before start and after stop both fields are null, so an update changes nothing.
        locationMarker?.apply {
            setPosition(latLng)
            rotation = location.bearing
            isVisible = true
        }
        accuracyCircle?.apply {
            setCenter(latLng)
            // Location accuracy and circle radius are both in metres, so the circle shows the
            // reported uncertainty.
            radius = location.accuracy.toDouble()
            isVisible = true
        }
    }

    @SuppressLint("MissingPermission")
    override fun start() {
        // Return if we already listen to location changes.
        if (locationMarker != null) {
            // A second start does nothing until stop has cleared the marker.
            return
        }

        // Disable default "My Location" button.
        googleMap.isMyLocationEnabled = false

        // Set custom "My Location" marker.
        locationMarker = googleMap.addMarker(
            MarkerOptions()
                .icon(BitmapDescriptorFactory.fromBitmap(icon))
                .anchor(0.5f, 0.5f)
                .flat(true)
                .zIndex(10000f)
                .position(LatLng(0.0, 0.0))
                .visible(false)
        )
        // The fill uses the colour with alpha 50 of 255, and the outline uses the full colour.
        accuracyCircle = googleMap.addCircle(
            CircleOptions()
                .fillColor(androidx.core.graphics.ColorUtils.setAlphaComponent(color, 50))
                .strokeWidth(2.5f)
                .strokeColor(color)
                .zIndex(10001f)
                .center(LatLng(0.0, 0.0))
                .visible(false)
        )

        // Force custom bearing component usage.
        locationListener?.setForceBearing(true)
        // Start listening to location changes.
        locationListener?.activate { updateLocation(it) }
    }

    @SuppressLint("MissingPermission")
    override fun stop() {
        context?.takeIf { it.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION) }?.run {
            // Re-enable default "My Location" button.
            googleMap.isMyLocationEnabled = true
        }
        // Stop listening to location changes.
        locationListener?.deactivate()
        // Remove custom "My Location" marker.
        locationMarker?.remove()
        // Clearing the fields lets a later start add fresh objects.
        locationMarker = null
        accuracyCircle?.remove()
        accuracyCircle = null
    }
}
