/*
 * Draws a circle shape component as a stroked outline on the map, using a paint built once from
 * the component's width, color, dash style and z-index.
 */
package de.talnolor.haconmap.api.overlays

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Point
import de.talnolor.haconmap.api.utils.toDashPathEffect
import de.talnolor.haconmap.marker.CircleShapeComponent
import de.talnolor.haconmap.view.MapView

internal class CircleOverlay(private val circle: CircleShapeComponent) : Overlay() {

    private val point = Point()
    private val paint: Paint

    init {
        paint = Paint().apply {
            strokeWidth = circle.width
            color = circle.color
            style = Paint.Style.STROKE
            pathEffect = circle.style?.toDashPathEffect()
        }
        zIndex = circle.zIndex
    }

    override fun draw(canvas: Canvas, mapView: MapView, shadow: Boolean) {
        if (shadow) return

        // Skips the shadow pass and projects the center into the reused point on each draw; the
        // value from getMetersPerPixel for the radius is used directly as the pixel radius.
        val center = mapView.projection.toPixels(circle.center, point)
        val r = mapView.projection.getMetersPerPixel(circle.radius)
        canvas.drawCircle(center.x.toFloat(), center.y.toFloat(), r, paint)
    }
}
