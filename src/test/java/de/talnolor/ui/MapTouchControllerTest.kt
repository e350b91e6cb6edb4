/*
 * Checks what MapTouchController does with a down event followed by an up event on a view. It must
 * report each drag state to its listeners with the offset from the down point, and set the map
 * view model's flag. MainConfig is first built over a Config proxy so that config lookups return
 * their defaults.
 */
package de.talnolor.ui

import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import de.talnolor.app.MainConfig
import de.talnolor.app.config.Config
import de.talnolor.map.viewmodel.MapViewModel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class MapTouchControllerTest {

    @Test
    fun aTouchOnTheMapReportsItsDragAndPullsTheMapUp() {
        // Every config value falls back to its default.
        MainConfig(Proxy.newProxyInstance(Config::class.java.classLoader, arrayOf(Config::class.java)) { _, method, args ->
            if (method.name == "containsKey") false else args[1]
        } as Config)
        val context = RuntimeEnvironment.getApplication()
        val vm = MapViewModel(context, Bundle())
        val controller = MapTouchController(context)
        controller.setMapViewModel(vm)
        val drags = mutableListOf<Triple<Int, Float, Float>>()
        controller.addDragListener { state, dx, dy -> drags += Triple(state, dx, dy) }
        val view = View(context)
        // Placed relative to the controller's own left margin, so the test does not depend on that
        // margin's value.
        val x = controller.leftMargin + 100f

        // Down at y 50; listeners get state 1 with zero offsets.
        controller.onTouch(view, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 50f, 0))
        // Up 60 to the right at y 80 gives offsets 60 and 80 − 50 = 30, with state 2.
        controller.onTouch(view, MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x + 60f, 80f, 0))
        // Idling the main looper runs work posted during the events before the flag is read.
        ShadowLooper.idleMainLooper()

        assertEquals(listOf(Triple(1, 0f, 0f), Triple(2, 60f, 30f)), drags)
        assertEquals(true, vm.mapFlag.value)
    }
}
