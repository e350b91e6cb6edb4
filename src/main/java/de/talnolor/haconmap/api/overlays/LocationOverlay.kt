/*
 * Draws the device position as a blue dot with an accuracy circle and, when a bearing is known, a
 * direction pointer. It extends MyLocationOverlay by overriding drawLocation. One Paint, one
 * bounds rectangle, one offset and one location point are reused across frames.
 */
package de.talnolor.haconmap.api.overlays

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Point
import android.graphics.PointF
import android.graphics.RectF
import android.location.Location
import de.talnolor.data.GeoPoint
import de.talnolor.haconmap.view.MapView
import kotlin.math.cos
import kotlin.math.sin

internal class LocationOverlay(ctx: Context, mapView: MapView) : MyLocationOverlay(ctx, mapView) {

    private val density = ctx.resources.displayMetrics.density
    private val paint = Paint()
    private val bounds = RectF()
    private val offset = PointF()
    private var location = Point()

    /**
     * Rotates an offset lying on the y axis by angle radians; offset.x is ignored and overwritten.
     * Example: offset (0, -13) at angle π/2 gives x = 13·1 = 13 and y = -13·0 = 0.
     */
    private fun rotateOffset(angle: Double) {
        val x = -offset.y * sin(angle)
        val y = offset.y * cos(angle)
        offset.x = x.toFloat()
        offset.y = y.toFloat()
    }

    override fun drawLocation(canvas: Canvas, mapView: MapView, lastFix: Location, myLocation: GeoPoint) {
        // Uses the fix's bearing when it is positive, otherwise this overlay's bearing. If both
        // are 0, no pointer is drawn.
        val bearing = if (lastFix.bearing > 0) lastFix.bearing else this.bearing
        val radBearing = Math.PI * bearing / 180.0f
        val radius = mapView.projection.getMetersPerPixel(lastFix.accuracy)
        location = mapView.projection.toPixels(myLocation, location)
        paint.isAntiAlias = true
        paint.color = Color.BLUE

        // The accuracy circle appears only when it is wider than the 8 dp dot. It is a faint fill,
        // then a stronger outline, and the style is reset to FILL for the dot.
        if (radius > 8 * density) {
            paint.alpha = 50
            canvas.drawCircle(location.x.toFloat(), location.y.toFloat(), radius, paint)
            paint.alpha = 128
            paint.style = Paint.Style.STROKE
            canvas.drawCircle(location.x.toFloat(), location.y.toFloat(), radius, paint)
            paint.style = Paint.Style.FILL
        }

        // draw location point
        paint.alpha = 255
        canvas.drawCircle(location.x.toFloat(), location.y.toFloat(), 8 * density, paint)

        if (bearing > 0) {
            // The pointer's tip sits 13 dp from the center, rotated to the bearing, with an arc
            // radius of 9 dp.
            val boundRadius = density * 9
            bounds.left = location.x - boundRadius
            bounds.top = location.y - boundRadius
            bounds.right = location.x + boundRadius
            bounds.bottom = location.y + boundRadius
            val path = Path()
            offset.x = 0f
            offset.y = -13 * density
            rotateOffset(radBearing)
            path.moveTo(location.x + offset.x, location.y + offset.y)
            // The arc sweeps 45 degrees from bearing+247.5, centered on bearing+270, which is
            // straight up at bearing 0. The line back to the tip closes the wedge.
            path.arcTo(
                bounds,
                bearing + (270 - 22.5f),
                45f,
                false
            )
            path.lineTo(location.x + offset.x, location.y + offset.y)
            canvas.drawPath(path, paint)
        }
    }

    private companion object
}
