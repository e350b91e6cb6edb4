/*
 * Holds a circle's geometry and styling, copied from a MapCircle, together with the CircleOverlay
 * that draws it. Attaching adds that overlay to the map's overlay manager, and removing or
 * invalidating notifies the overlay.
 */
package de.talnolor.haconmap.marker

import de.talnolor.data.GeoPoint
import de.talnolor.haconmap.api.overlays.CircleOverlay
import de.talnolor.haconmap.api.overlays.Overlay
import de.talnolor.haconmap.view.MapView
import de.talnolor.maps.MapCircle
import de.talnolor.maps.ShapeStyle
import de.talnolor.maps.marker.MapShapeComponent

/**
 * Represents a circle on the map. The information is stored and backed by an [Overlay].
 */
internal class CircleShapeComponent(circle: MapCircle) : MapShapeComponent {

    override var id: String? = null

    /**
     * Center and radius can only be changed inside this class.
     */
    var center: GeoPoint = circle.center
        private set

    var radius: Float = circle.radius
        private set

    override var width: Float = circle.width
    override var color: Int = circle.colorBg
    override var hasOutline: Boolean = circle.highlight
    override var outlineColor: Int = circle.colorFg
    /**
     * Lifted by 1005 over the circle's own z-index.
     */
    override var zIndex: Float = circle.zIndex + 1005f
    override var outlineZIndex: Float = 0f
    override var outlineWidth: Float = 0f
    override var isVisible: Boolean = true
    override var style: ShapeStyle? = circle.style
    val overlay: Overlay

    init {
        // The overlay receives this component itself, so it works from these fields.
        overlay = CircleOverlay(this)
    }

    override fun remove() {
        overlay.onRemoved()
    }

    override fun markInvalid() {
        // Invalidation does the same as remove.
        overlay.onRemoved()
    }

    fun attachTo(map: MapView) {
        map.overlayManager.add(overlay)
    }
}
