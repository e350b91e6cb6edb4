/*
 * Drives TrafficSettingsControl inside a Material Components theme and records each mode it
 * reports. Checking the control reports 1, setMode(3) reports 3 and unchecking reports 0.
 * Unchecking keeps the label at "Heavy" for mode 3 and disables the slider.
 */
package de.talnolor.ui.view

import androidx.appcompat.view.ContextThemeWrapper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class TrafficSettingsControlTest {

    @Test
    fun checkedControlReportsTheSliderModeAndUncheckedReportsTheOffMode() {
        // Material widgets need a Material Components theme, so the application context is wrapped
        // in one.
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), com.google.android.material.R.style.Theme_MaterialComponents_Light)
        val control = TrafficSettingsControl(context)
        val reported = mutableListOf<Int>()
        control.setOnTrafficSituationModeChanged { reported += it }

        control.setChecked(true)
        // Only the last reported value is read after each step.
        assertEquals(1, reported.last())
        control.setMode(3)
        assertEquals(3, reported.last())
        control.setChecked(false)
        assertEquals(0, reported.last())
        assertEquals("Heavy", control.textView.text.toString())
        assertEquals(false, control.seekBar.isEnabled)
    }
}
