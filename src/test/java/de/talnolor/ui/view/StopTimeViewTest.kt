/*
 * Builds a StopTimeView from XML-style attributes and checks the realtime formatter those
 * attributes produce. delayPosition "new_line" turns same-line delay off. After a stop with a
 * departure time is set, the view shows text and reports a text width above zero.
 */
package de.talnolor.ui.view

import de.talnolor.app.MainConfig
import de.talnolor.app.config.Config
import de.talnolor.data.Location
import de.talnolor.data.Stop2
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class StopTimeViewTest {

    @Test
    fun attributesBuildTheFormatterThatShowsTheStopTime() {
        // a configuration without keys: every setting takes its default
        MainConfig(Proxy.newProxyInstance(Config::class.java.classLoader, arrayOf(Config::class.java)) { _, method, args ->
            if (method.name == "containsKey") false else args[1]
        } as Config)
        // The enum attributes are given by their names as strings, as they would be in a layout
        // file.
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(de.talnolor.common.R.attr.delayPosition, "new_line")
            .addAttribute(de.talnolor.common.R.attr.wrapContentWidth, "max_real_time")
            .build()
        val view = StopTimeView(RuntimeEnvironment.getApplication(), attrs)

        assertFalse(view.realtimeFormatter.sameLineDelay)
        view.setStop(Stop2(Location.Builder("A", Location.TYP_STATION).build(), departureTime = 845), true)
        assertTrue(view.text.isNotEmpty())
        // With wrapContentWidth set to "max_real_time", the view reports a width above zero once a
        // stop is set.
        assertTrue(view.maxTextWidth > 0)
    }
}
