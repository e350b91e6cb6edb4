package de.talnolor.haconmap.events

import de.talnolor.data.GeoPoint
import de.talnolor.haconmap.view.MapView
import de.talnolor.maps.MapAnimationCallback
import de.talnolor.maps.component.ZoomPositionBuilder
import de.talnolor.maps.events.CameraEvent

/**
 * Overrides some camera properties to achieve the general behaviour of [ZoomPositionBuilder] on the map. For example areas and bounds are resolved by
 * encapsulating the [ZoomPositionBuilder].
 */
open class ZoomPositionCameraEvent internal constructor(val builder: ZoomPositionBuilder) : CameraEvent {

    /**
     * Every value is read from the builder on each access, so later changes to the builder show
     * through.
     */
    override val zoom: Float?
        get() = builder.zoom

    override val bounds: Array<GeoPoint?>
        get() = builder.bounds

    val callback: MapAnimationCallback?
        get() = builder.callback

    /**
     * Tilt is always zero here, whatever tilt the builder carries.
     */
    override val tilt: Float?
        get() = 0f

    override val isAnimated: Boolean
        get() = builder.isAnimated

    override val bearing: Float?
        get() = builder.bearing

    override val center: GeoPoint?
        get() = builder.center

    override val userInteraction: Boolean
        get() = builder.userInteraction

    override fun toZoomPositionBuilder(): ZoomPositionBuilder {
        return builder.toZoomPositionBuilder()
    }

    /**
     * Subclasses may override this to hook into the map view; the base class does nothing.
     */
    open fun attachToMap(mapView: MapView) {
        // No-op by default
    }
}
