/*
 * Holds the settings for a map camera move (bounds, zoom, bearing, tilt, padding, an animation
 * flag and a callback) as a serializable builder that also serves as the CameraEvent itself. Each
 * setter changes this instance and returns it, so calls can be chained. applyFrom copies most of
 * another builder's state onto this one. The center is worked out from bounds each time it is
 * read, unless current-position mode is set.
 */
package de.talnolor.maps.component

import de.talnolor.app.ConfigAccessor
import de.talnolor.data.GeoPoint
import de.talnolor.maps.MapAnimationCallback
import de.talnolor.maps.events.CameraEvent
import kotlinx.serialization.Polymorphic
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
public open class ZoomPositionBuilder : CameraEvent {

    /**
     * When true, center returns null whatever bounds hold.
     */
    private var zoomCurrentPosition: Boolean = false
    public override var bounds: Array<GeoPoint?> = emptyArray()

    @SerialName("isAnimated")
    public final override var isAnimated: Boolean = false
        private set
    public override var zoom: Float? = DEFAULT_ZOOM_LEVEL
    public override var bearing: Float? = null
    public override var tilt: Float? = null
    public var padding: Int? = null
        private set

    @SerialName("isBoundingBoxRecreation")
    public var isBoundingBoxRecreation: Boolean = false
        private set

    @Polymorphic
    public var callback: MapAnimationCallback? = null
        private set

    public override var userInteraction: Boolean = false
    /**
     * Empty bounds or current-position mode give null, and a single point is returned as is.
     * Otherwise the midpoint of the first two points is returned, so latitudes 10 and 20 give 15.
     * Points after index 1 are ignored, and a null point or coordinate in either slot gives null.
     */
    public override val center: GeoPoint?
        get(): GeoPoint? {
            var geoPoint: GeoPoint? = null
            if (bounds.isEmpty() || zoomCurrentPosition) {
                return null
            }
            if (bounds.size == 1) {
                return bounds.first()
            }
            val latitude =
                bounds[0]?.getLatitude()?.let { bl -> bounds[1]?.getLatitude()?.let { bl2 -> (bl + bl2) / 2 } }
            val longitude = bounds[0]?.getLongitude()?.let { bl ->
                bounds[1]?.getLongitude()?.let { d ->
                    (bl + d) / 2
                }
            }
            if (latitude != null && longitude != null) {
                geoPoint = GeoPoint(latitude.toDouble(), longitude.toDouble())
            }
            return geoPoint
        }

    /**
     * Returns this same instance, not a copy.
     */
    override fun toZoomPositionBuilder(): ZoomPositionBuilder {
        return this
    }

    public fun zoomCurrentPosition(): Boolean {
        return zoomCurrentPosition
    }

    /**
     * isBoundingBoxRecreation and userInteraction are not copied, so they keep this instance's
     * values.
     */
    public fun applyFrom(builder: ZoomPositionBuilder): ZoomPositionBuilder {
        zoom = builder.zoom
        bearing = builder.bearing
        // Both builders then share the same array, so a change to an element shows in both.
        bounds = builder.bounds
        callback = builder.callback
        isAnimated = builder.isAnimated
        padding = builder.padding
        tilt = builder.tilt
        zoomCurrentPosition = builder.zoomCurrentPosition
        return this
    }

    public fun setBearingValue(bearing: Float?): ZoomPositionBuilder {
        this.bearing = bearing
        return this
    }

    public fun setBoundsValue(vararg bounds: GeoPoint?): ZoomPositionBuilder {
        // The vararg array is stored directly, so an array spread in by the caller stays shared
        // with them.
        this.bounds = bounds as Array<GeoPoint?>
        return this
    }

    public fun setCallback(callback: MapAnimationCallback?): ZoomPositionBuilder {
        this.callback = callback
        return this
    }

    public fun setIsAnimated(animated: Boolean): ZoomPositionBuilder {
        this.isAnimated = animated
        return this
    }

    public fun setIsBoundingBoxRecreation(boundingBoxRecreation: Boolean): ZoomPositionBuilder {
        this.isBoundingBoxRecreation = boundingBoxRecreation
        return this
    }

    public fun setPadding(padding: Int?): ZoomPositionBuilder {
        this.padding = padding
        return this
    }

    public fun setTiltValue(tilt: Float?): ZoomPositionBuilder {
        this.tilt = tilt
        return this
    }

    public fun setUserInteractionValue(userInteraction: Boolean): ZoomPositionBuilder {
        this.userInteraction = userInteraction
        return this
    }

    public fun setZoomValue(zoom: Float?): ZoomPositionBuilder {
        this.zoom = zoom
        return this
    }

    public fun setZoomCurrentPosition(zoomCurrentPosition: Boolean): ZoomPositionBuilder {
        this.zoomCurrentPosition = zoomCurrentPosition
        return this
    }

    public companion object {
        @JvmField
        public val DEFAULT_ZOOM_LEVEL: Float =
            ConfigAccessor.getInstance().getFloat("MAP_DEFAULT_ZOOM_LEVEL", 14.5f)
    }
}
