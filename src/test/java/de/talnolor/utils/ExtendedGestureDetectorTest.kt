package de.talnolor.utils

import android.os.SystemClock
import android.view.MotionEvent
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ExtendedGestureDetectorTest {

    private val calls = mutableListOf<String>()
    private val detector = ExtendedGestureDetector(
        RuntimeEnvironment.getApplication(),
        object : ExtendedGestureDetector.SimpleExtendedOnGestureListener() {
            override fun onUp(e: MotionEvent): Boolean {
                calls += "up"
                return true
            }

            override fun onCancel() {
                calls += "cancel"
            }
        })

    private fun touch(action: Int) {
        val time = SystemClock.uptimeMillis()
        detector.onTouchEvent(MotionEvent.obtain(time, time, action, 10f, 10f, 0))
    }

    @Test
    fun liftingAndCancellingReachTheListener() {
        touch(MotionEvent.ACTION_DOWN)
        touch(MotionEvent.ACTION_UP)
        touch(MotionEvent.ACTION_DOWN)
        touch(MotionEvent.ACTION_CANCEL)
        assertEquals(listOf("up", "cancel"), calls)
    }
}
