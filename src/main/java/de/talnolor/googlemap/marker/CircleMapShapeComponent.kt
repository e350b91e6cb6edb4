/*
 * Holds a MapCircle's values and draws them as a Google Maps circle.
 */
package de.talnolor.googlemap.marker

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Circle
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.LatLng
import de.talnolor.googlemap.stylePatterns
import de.talnolor.maps.MapCircle
import de.talnolor.maps.ShapeStyle
import de.talnolor.maps.marker.MapShapeComponent

class CircleMapShapeComponent(circle: MapCircle) : MapShapeComponent {

    private var circle: Circle? = null

    var center = circle.center
    /**
     * Adds 1005 to the circle's own z-index, so a MapCircle with 2 is drawn at 1007.
     */
    override var zIndex: Float = circle.zIndex + 1005f
    var radius = circle.radius
    override var hasOutline = circle.highlight
    override var width = circle.width
    override var color = circle.colorBg
    override var outlineColor = circle.colorFg
    override var outlineWidth = 0f
    override var outlineZIndex = 0f
    override var isVisible = true
    override var style: ShapeStyle? = circle.style
    override val id: String? = null

    /**
     * Only the outline is set, from width, color, style and its stroke pattern; no fill is given.
     * The field keeps the circle added most recently.
     */
    fun addToMap(map: GoogleMap) {
        circle = map.addCircle(
            CircleOptions()
                .strokeWidth(width)
                .zIndex(zIndex)
                .strokePattern(style?.run { stylePatterns() })
                .strokeColor(color)
                .center(LatLng(center.getLatitude(), center.getLongitude()))
                .radius(radius.toDouble())
        )
    }

    /**
     * Removes the drawn circle just like remove; the field still refers to it.
     */
    override fun markInvalid() {
        circle?.remove()
    }

    override fun remove() {
        circle?.remove()
    }
}
