/*
 * Checks that TooltipManager shows a queued tooltip and detaches its view when the close button is
 * clicked. It must then accept clear followed by showNext again without throwing, the same pair of
 * calls the screen makes on pause and resume. The test replaces the configuration singleton and
 * restores the old one afterwards.
 */
package de.talnolor.tooltip

import android.app.Activity
import android.os.Looper
import android.view.View
import de.talnolor.android.tooltips.R
import de.talnolor.app.ConfigAccessor
import de.talnolor.app.config.Config
import org.junit.After
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TooltipManagerTest {

    /**
     * Read when the test instance is created, before the test installs its own Config, so
     * restoreConfig can put it back.
     */
    private val previousConfig = ConfigAccessor.getInstance()

    @After
    fun restoreConfig() {
        ConfigAccessor.instance = previousConfig
    }

    @Test
    fun aClosedTooltipLetsTheScreenPauseAndResume() {
        // Tooltips turned on; every other key gives its default.
        ConfigAccessor(object : Config {
            override fun containsKey(key: String) = key == "TOOLTIPS_ENABLED"
            // Returns true for TOOLTIPS_ENABLED whatever default the caller passes, so tooltips
            // show even if the caller's default is off.
            override fun getBoolean(key: String, defaultValue: Boolean) = key == "TOOLTIPS_ENABLED" || defaultValue
            override fun getFloat(key: String, defaultValue: Float) = defaultValue
            override fun getInt(key: String, defaultValue: Int) = defaultValue
            override fun getLong(key: String, defaultValue: Long) = defaultValue
            override fun getString(key: String, defaultValue: String?) = defaultValue
            // Unlike the other getters, this ignores its default and returns an empty array.
            override fun getStringArray(key: String, defaultValue: String?) = arrayOf<String>()
        })
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // All four resource values are zero; below, only the close button from the tooltip's own
        // view is looked up.
        val manager = TooltipManager(activity.window, TooltipResources(0, 0, 0, 0))
        manager.enqueue(TooltipItem("search", "Search here", 1, TooltipItem.Scope.SCREEN, 0, 0))

        manager.showNext()
        val tooltip = manager.currentView
        // A non-null parent shows the tooltip view was attached to the window.
        assertNotNull(tooltip.parent)

        tooltip.findViewById<View>(R.id.tooltip_close_button).performClick()
        // Idling the main looper runs any work posted by the click before the parent is checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(tooltip.parent)

        // what the screen does when it pauses and resumes
        manager.clear()
        // Passes if this call after clear returns without throwing; nothing further is asserted.
        manager.showNext()
    }
}
