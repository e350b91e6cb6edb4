/*
 * Tests map overlays on a MapView: how a tap is sent to the hit overlay with the highest zIndex,
 * how selected and pin-shaped markers take taps, and how a circle component adds its overlay. A
 * keyless configuration is built in init because the map view reads its settings. Each test
 * records the overlay that the marker click listener receives.
 */
package de.talnolor.haconmap.api.overlays

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.MotionEvent
import de.talnolor.app.MainConfig
import de.talnolor.app.config.Config
import de.talnolor.data.GeoPoint
import de.talnolor.haconmap.marker.CircleShapeComponent
import de.talnolor.haconmap.view.MapView
import de.talnolor.maps.MapCircle
import de.talnolor.maps.ShapeStyle
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class OverlayListTest {

    /**
     * Runs before every MapView is built in the tests below.
     */
    init {
        // The map view reads its tile server from the settings: a configuration without keys.
        MainConfig(Proxy.newProxyInstance(Config::class.java.classLoader, arrayOf(Config::class.java)) { _, method, args ->
            if (method.name == "containsKey") false else args[1]
        } as Config)
    }

    /**
     * An overlay that draws nothing and answers every hit test with the fixed value given to it.
     */
    private class TestOverlay(z: Float, private val hit: Boolean) : Overlay() {
        init {
            zIndex = z
        }

        override fun draw(canvas: Canvas, mapView: MapView, shadow: Boolean) {}

        override fun hitTest(e: MotionEvent, mapView: MapView) = hit
    }

    @Test
    fun tapGoesToTheHighestHitOverlayOnly() {
        val mapView = MapView(RuntimeEnvironment.getApplication())
        val low = TestOverlay(1f, true)
        val high = TestOverlay(5f, true)
        // Three overlays: zIndex 1 and 5 hit, 9 misses, so the tap must go to the one with zIndex
        // 5, not the top one at 9.
        mapView.overlayManager.add(low)
        mapView.overlayManager.add(high)
        mapView.overlayManager.add(TestOverlay(9f, false))
        var touched: Overlay? = null
        // The listener records the overlay and returns true.
        mapView.setOnMarkerClickListener { touched = it; true }
        // The position is not used by TestOverlay, whose hit is fixed.
        val tap = MotionEvent.obtain(0L, 0L, MotionEvent.ACTION_UP, 10f, 10f, 0)

        assertTrue(mapView.overlayManager.dispatchTap(tap, mapView))
        assertSame(high, touched)

        // With both hitting overlays removed only the zIndex 9 one is left; it misses, so
        // dispatchTap gives false and the listener is not called.
        touched = null
        mapView.overlayManager.remove(low)
        mapView.overlayManager.remove(high)
        assertFalse(mapView.overlayManager.dispatchTap(tap, mapView))
        assertNull(touched)
    }

    @Test
    fun selectedMarkerWithoutLabelTakesTheTap() {
        val app = RuntimeEnvironment.getApplication()
        val mapView = MapView(app)
        val position = GeoPoint(52.52, 13.40)
        // A marker with no label and a 20 by 20 bitmap.
        val marker = LabeledMarkerOverlay(app, position, null, Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888))
        marker.setSelected(true)
        mapView.overlayManager.add(marker)
        var touched: Overlay? = null
        mapView.setOnMarkerClickListener { touched = it; true }
        // The tap is made at the screen point of the marker's own position.
        val point = mapView.projection.toPixels(position, null)
        val tap = MotionEvent.obtain(0L, 0L, MotionEvent.ACTION_UP, point.x.toFloat(), point.y.toFloat(), 0)

        assertTrue(mapView.overlayManager.dispatchTap(tap, mapView))
        assertSame(marker, touched)
    }

    @Test
    fun tapOnTheHeadOfAPinTakesIt() {
        val app = RuntimeEnvironment.getApplication()
        val mapView = MapView(app)
        val position = GeoPoint(52.52, 13.40)
        // A pin 20 wide and 80 tall.
        val pin = LabeledMarkerOverlay(app, position, null, Bitmap.createBitmap(20, 80, Bitmap.Config.ARGB_8888))
        // The pin stands on its position, so its head is drawn high above it.
        pin.setAnchor(0.5f, 1f)
        mapView.overlayManager.add(pin)
        var touched: Overlay? = null
        mapView.setOnMarkerClickListener { touched = it; true }
        val point = mapView.projection.toPixels(position, null)
        // With anchor (0.5, 1) the bitmap's bottom centre sits on the position, so 75 px above it
        // is still inside the 80 px height, near the top.
        val tap = MotionEvent.obtain(0L, 0L, MotionEvent.ACTION_UP, point.x.toFloat(), point.y - 75f, 0)

        assertTrue(mapView.overlayManager.dispatchTap(tap, mapView))
        assertSame(pin, touched)
    }

    @Test
    fun dottedCircleGoesOnTheMap() {
        val mapView = MapView(RuntimeEnvironment.getApplication())
        val circle = CircleShapeComponent(MapCircle(GeoPoint(52.5, 13.4), 300f, Color.BLUE, 3f, ShapeStyle.DOTTED_STROKED))
        circle.attachTo(mapView)

        // Attaching puts the circle's overlay first in the manager's list.
        assertSame(circle.overlay, mapView.overlayManager.get(0))
    }
}
