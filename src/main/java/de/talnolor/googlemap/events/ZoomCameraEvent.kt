/*
 * A camera event that moves the map to center and takes bearing, tilt, zoom and its other settings
 * from the wrapped ZoomPositionBuilder. animate builds one CameraPosition and passes it to the
 * callback as a CameraUpdate.
 */
package de.talnolor.googlemap.events

import android.content.Context
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import de.talnolor.data.GeoPoint
import de.talnolor.data.GeoRect
import de.talnolor.maps.component.ZoomPositionBuilder
import de.talnolor.maps.events.CameraEvent

class ZoomCameraEvent(override val center: GeoPoint, private val builder: ZoomPositionBuilder) : CameraEvent,
    MapZoomAnimation {

    override fun animate(
        context: Context,
        bounds: GeoRect?,
        mapWidth: Int,
        mapHeight: Int,
        cameraUpdateCallback: CameraUpdateCallback
    ) {
        val zoomPosition = CameraPosition.builder()
            .target(LatLng(center.getLatitude(), center.getLongitude()))
        // A bearing or tilt that is not set is not passed to the builder.
        bearing?.let { zoomPosition.bearing(it) }
        tilt?.let { zoomPosition.tilt(it) }
        // A negative zoom such as -1 counts as unset and is not passed to the builder.
        zoom?.takeIf { it >= 0 }?.let { zoomPosition.zoom(it) }

        cameraUpdateCallback.onCameraUpdate(CameraUpdateFactory.newCameraPosition(zoomPosition.build()))
    }

    override fun getCallback() = builder.callback

    /**
     * Each property is read from the builder on every access, so later changes to the builder show
     * through.
     */
    override val bearing get() = builder.bearing

    override val bounds get() = builder.bounds

    override val tilt get() = builder.tilt

    override val userInteraction get() = builder.userInteraction

    override val zoom get() = builder.zoom

    override val isAnimated get() = builder.isAnimated

    override fun toZoomPositionBuilder() = builder.toZoomPositionBuilder()
}
