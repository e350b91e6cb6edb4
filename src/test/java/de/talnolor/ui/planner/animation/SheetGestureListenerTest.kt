/*
 * Drives SheetGestureListener with synthetic gestures on a 600 px sheet and checks the
 * MapViewModel flags. An upward fling sets mapFlag and pendingFlag. A 400 px downward drag
 * released through onUp clears mapFlag.
 */
package de.talnolor.ui.planner.animation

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
class SheetGestureListenerTest {

    @Test
    fun aDragOverHalfTheSheetCollapsesItAndAnUpwardFlingPullsTheMapUp() {
        // Every config value falls back to its default.
        MainConfig(Proxy.newProxyInstance(Config::class.java.classLoader, arrayOf(Config::class.java)) { _, method, args ->
            if (method.name == "containsKey") false else args[1]
        } as Config)
        val vm = MapViewModel(RuntimeEnvironment.getApplication(), Bundle())
        // layout gives the parentless view a height of 600 px, which the drag distance is measured
        // against.
        val sheet = View(RuntimeEnvironment.getApplication()).apply { layout(0, 0, 100, 600) }
        val listener = SheetGestureListener(sheet, vm)
        // One down event at the origin is reused for every callback, so the gesture is carried
        // only by the velocity and distance arguments.
        val event = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0)

        listener.onDown(event)
        // A negative y velocity means an upward fling.
        listener.onFling(event, event, 0f, -2000f)
        ShadowLooper.idleMainLooper()
        assertEquals(true, vm.mapFlag.value)
        assertEquals(true, vm.pendingFlag.value)

        listener.onDown(event)
        // the finger moves 400 px down the 600 px sheet; the sheet never moves below its rest
        listener.onScroll(event, event, 0f, -400f)
        assertEquals(0f, sheet.translationY)
        // Releasing after 400 of 600 px is past half the sheet; the looper drain lets the
        // resulting flag update reach value.
        listener.onUp(event)
        ShadowLooper.idleMainLooper()
        assertEquals(false, vm.mapFlag.value)
    }
}
