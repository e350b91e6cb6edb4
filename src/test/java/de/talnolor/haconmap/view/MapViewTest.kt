/*
 * Tests MapView's tile zoom range, zooming and how a layout change keeps the top-left position.
 * The keyless configuration is built in init, before each MapView.
 */
package de.talnolor.haconmap.view

import de.talnolor.app.MainConfig
import de.talnolor.app.config.Config
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class MapViewTest {

    init {
        // The map view reads its tile server from the settings: a configuration without keys.
        MainConfig(Proxy.newProxyInstance(Config::class.java.classLoader, arrayOf(Config::class.java)) { _, method, args ->
            if (method.name == "containsKey") false else args[1]
        } as Config)
    }

    @Test
    fun baseTilesCoverTheZoomRangeOfTheirSource() {
        val mapView = MapView(RuntimeEnvironment.getApplication())

        // With no settings the tile source spans zoom 0 to 18.
        assertEquals(0, mapView.tileProvider.minZoom)
        assertEquals(18, mapView.tileProvider.maxZoom)
    }

    @Test
    fun zoomGoesToTheRequestedLevelWithinTheTileRange() {
        val mapView = MapView(RuntimeEnvironment.getApplication())

        mapView.zoomTo(12)

        // 12 lies within 0 to 18 and reads back unchanged as zoomLevel2.
        assertEquals(12, mapView.zoomLevel2)
    }

    @Test
    fun thePlaceAtTheTopLeftCornerStaysWhenTheMapGrows() {
        val mapView = MapView(RuntimeEnvironment.getApplication())
        mapView.zoomTo(12)
        // The map is laid out at 400 by 600 and scrolled to the origin before the corner is read.
        mapView.layout(0, 0, 400, 600)
        mapView.scrollTo(0, 0)
        val topLeft = mapView.projection.fromPixelsAtZoom(0f, 0f, 12)!!

        // After growing to 600 by 800 the pixel (0, 0) must still map to the same geo point, down
        // to its E6 values.
        mapView.layout(0, 0, 600, 800)

        val newTopLeft = mapView.projection.fromPixelsAtZoom(0f, 0f, 12)!!
        assertEquals(topLeft.latitudeE6, newTopLeft.latitudeE6)
        assertEquals(topLeft.longitudeE6, newTopLeft.longitudeE6)
    }
}
