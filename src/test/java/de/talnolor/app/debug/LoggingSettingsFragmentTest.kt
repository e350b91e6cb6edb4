/*
 * Checks the debug logging screen with a configuration where every key gives its default and a
 * file request logger installed. The logs switch starts off, and each click turns the logger on
 * and then off again. The fragment is added to a plain activity. The main looper is drained after
 * each click so that the click's work has run before the logger is checked.
 */
package de.talnolor.app.debug

import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.switchmaterial.SwitchMaterial
import de.talnolor.android.R
import de.talnolor.app.config.Config
import de.talnolor.app.ConfigAccessor
import de.talnolor.utils.logger.RequestFileLogger
import de.talnolor.utils.logger.RequestLogger
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class LoggingSettingsFragmentTest {

    @Test
    fun theLoggingSwitchTurnsRequestLoggingOnAndOff() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // The Material switch in the layout needs a Material theme, so the theme is set before the
        // fragment inflates.
        activity.setTheme(com.google.android.material.R.style.Theme_MaterialComponents)
        // An empty configuration: every key gives its default.
        ConfigAccessor(object : Config {
            override fun containsKey(key: String) = false
            override fun getBoolean(key: String, defaultValue: Boolean) = defaultValue
            override fun getFloat(key: String, defaultValue: Float) = defaultValue
            override fun getInt(key: String, defaultValue: Int) = defaultValue
            override fun getLong(key: String, defaultValue: Long) = defaultValue
            override fun getString(key: String, defaultValue: String?) = defaultValue
            // Unlike the other getters, this one ignores its default and returns an empty array.
            override fun getStringArray(key: String, defaultValue: String?) = arrayOf<String>()
        })
        val logger = RequestFileLogger(activity.applicationContext)
        // The logger is installed before the fragment is added, so the switch works on this same
        // logger instance.
        RequestLogger.init(logger)
        val fragment = LoggingSettingsFragment()
        // commitNow adds the fragment at once, so its view exists for the lookup below.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val switch = fragment.requireView().findViewById<SwitchMaterial>(R.id.check_logs)

        // Logging starts off under the default configuration.
        assertFalse(switch.isChecked)
        switch.performClick()
        // Runs whatever the click posted to the main thread before the logger is read.
        ShadowLooper.idleMainLooper()
        assertTrue(logger.isEnabled())
        switch.performClick()
        ShadowLooper.idleMainLooper()
        assertFalse(logger.isEnabled())
    }
}
