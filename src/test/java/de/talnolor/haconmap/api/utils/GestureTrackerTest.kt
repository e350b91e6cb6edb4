package de.talnolor.haconmap.api.utils

import android.view.MotionEvent
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GestureTrackerTest {

    private fun twoFingers(secondX: Float, secondY: Float): MotionEvent {
        val properties = Array(2) { MotionEvent.PointerProperties().apply { id = it; toolType = MotionEvent.TOOL_TYPE_FINGER } }
        val coords = arrayOf(
            MotionEvent.PointerCoords().apply { x = 100f; y = 500f },
            MotionEvent.PointerCoords().apply { x = secondX; y = secondY })
        return MotionEvent.obtain(0L, 0L, MotionEvent.ACTION_MOVE, 2, properties, coords, 0, 0, 1f, 1f, 0, 0, 0, 0)
    }

    @Test
    fun levelFingersSpreadingIsAZoom() {
        val tracker = GestureTracker()
        // Two fingers side by side spread apart; the line between them tips from just above to
        // just below the horizontal, two degrees in all.
        for (i in 0 until 14) {
            tracker.onMotionEvent(twoFingers(300f + i * 3, 498f + i * 4 / 13f))
        }

        assertEquals(GestureTracker.GestureState.STATE_ZOOM, tracker.state)
    }
}
