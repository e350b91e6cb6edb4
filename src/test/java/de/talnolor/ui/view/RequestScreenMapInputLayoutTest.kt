/*
 * Checks how RequestScreenMapInputLayout watches touches for moving the map centre. The layout is
 * given a MapViewModel built from an empty Bundle. Touches are placed 100 px to the right of the
 * controller's left margin. Until expanding is enabled, a down event starts no centre move. Once
 * it is enabled, the layout marks a centre move and a user move but does not intercept the event.
 * finishCenterUpdate clears both flags.
 */
package de.talnolor.ui.view

import android.os.Bundle
import android.view.MotionEvent
import de.talnolor.app.MainConfig
import de.talnolor.app.config.Config
import de.talnolor.map.viewmodel.MapViewModel
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class RequestScreenMapInputLayoutTest {

    @Test
    fun anExpandingMapWatchesTouchesWithoutTakingThemFromTheMap() {
        // Every config value falls back to its default.
        MainConfig(Proxy.newProxyInstance(Config::class.java.classLoader, arrayOf(Config::class.java)) { _, method, args ->
            if (method.name == "containsKey") false else args[1]
        } as Config)
        val context = RuntimeEnvironment.getApplication()
        val layout = RequestScreenMapInputLayout(context)
        layout.setMapViewModel(MapViewModel(context, Bundle()))
        val x = layout.controller.leftMargin + 100f

        // without expanding, the controller sees nothing
        layout.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 50f, 0))
        assertFalse(layout.isCenterMoving)

        layout.setExpandingEnabled(true)
        // A false return leaves the touch with the child views, while the flags below show the
        // layout still tracked it.
        assertFalse(layout.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 50f, 0)))
        assertTrue(layout.isCenterMoving)
        assertTrue(layout.userMoved)
        // The up event comes at time 10 and y 90; the flags are checked only after
        // finishCenterUpdate.
        layout.onInterceptTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, 90f, 0))
        layout.finishCenterUpdate()
        assertFalse(layout.isCenterMoving)
        assertFalse(layout.userMoved)
    }
}
