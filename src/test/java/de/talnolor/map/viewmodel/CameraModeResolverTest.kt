package de.talnolor.map.viewmodel

import de.talnolor.app.ConfigAccessor
import de.talnolor.app.config.Config
import de.talnolor.data.GeoPoint
import de.talnolor.maps.component.ZoomPositionBuilder
import de.talnolor.utils.livedata.Event
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class CameraModeResolverTest {

    init {
        // An empty configuration: every key gives its default (the default zoom level 14.5).
        ConfigAccessor(object : Config {
            override fun containsKey(key: String) = false
            override fun getBoolean(key: String, defaultValue: Boolean) = defaultValue
            override fun getFloat(key: String, defaultValue: Float) = defaultValue
            override fun getInt(key: String, defaultValue: Int) = defaultValue
            override fun getLong(key: String, defaultValue: Long) = defaultValue
            override fun getString(key: String, defaultValue: String?) = defaultValue
            override fun getStringArray(key: String, defaultValue: String?) = arrayOf<String>()
        })
    }

    private fun event(userInteraction: Boolean) =
        Event(ZoomPositionBuilder().setUserInteractionValue(userInteraction))

    @Test
    fun cameraFollowsUntilTheUserMovesTheMap() {
        // Nothing to follow: no mode, even when the user moved the map.
        assertEquals(CameraMode.NONE, CameraModeResolver(event(true), null, true))
        // A followed object: FOLLOW until a user move, then FREE; the free flag wins.
        assertEquals(CameraMode.FOLLOW, CameraModeResolver(null, "journey", null))
        assertEquals(CameraMode.FOLLOW, CameraModeResolver(event(false), "journey", false))
        assertEquals(CameraMode.FREE, CameraModeResolver(event(true), "journey", false))
        assertEquals(CameraMode.FREE, CameraModeResolver(event(false), "journey", true))
    }

    @Test
    fun cameraCentresOnTheMiddleOfTheBounds() {
        val builder = ZoomPositionBuilder().setBoundsValue(GeoPoint(10.0, 20.0), GeoPoint(12.0, 24.0), GeoPoint(50.0, 50.0))
        assertEquals(GeoPoint(11.0, 22.0), builder.center)
        assertEquals(14.5f, builder.zoom)
        assertEquals(GeoPoint(1.0, 2.0), ZoomPositionBuilder().setBoundsValue(GeoPoint(1.0, 2.0)).center)
        // Zooming to the current position ignores the bounds.
        assertNull(builder.setZoomCurrentPosition(true).center)
    }
}
