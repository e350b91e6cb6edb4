/*
 * Checks the station table overview options panel. The times and countdown buttons act as an
 * exclusive pair, and so do the line and chrono buttons. Countdown changes reach the callback once
 * per switch, and a touch on the backdrop hides the panel.
 */
package de.talnolor.location.stationtable

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.view.ContextThemeWrapper
import de.talnolor.android.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class StationTableOverviewOptionsTest {

    @Test
    fun modeButtonsStayPairedAndTheBackdropClosesThePanel() {
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), androidx.appcompat.R.style.Theme_AppCompat_Light)
        val options = StationTableOverviewOptions(context)
        val countdownChanges = mutableListOf<Boolean>()
        // Only countdown changes are recorded. Line changes are ignored here.
        options.setCallback(object : StationTableOverviewOptions.OptionsCallback {
            override fun onCountdownChanged(checked: Boolean) { countdownChanges += checked }
            override fun onLineChanged(checked: Boolean) {}
        })

        // Unchecking the times button checks countdown, sets countdownMode and fires
        // onCountdownChanged(true), so the pair never ends up with both buttons off.
        options.timesButton.isChecked = false
        assertTrue(options.countdownButton.isChecked)
        assertTrue(options.countdownMode)
        options.selectTimes()
        assertFalse(options.countdownButton.isChecked)
        assertTrue(options.timesButton.isChecked)
        // The list holds one call per switch: true from unchecking times, then false from
        // selectTimes.
        assertEquals(listOf(true, false), countdownChanges)

        options.selectLine()
        assertTrue(options.lineButton.isChecked)
        assertFalse(options.chronoButton.isChecked)

        val now = SystemClock.uptimeMillis()
        // A single ACTION_DOWN at (1, 1) on the backdrop is enough to hide the panel. No ACTION_UP
        // is sent.
        options.findViewById<View>(R.id.opts_blackbg).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        assertEquals(View.GONE, options.visibility)
    }
}
