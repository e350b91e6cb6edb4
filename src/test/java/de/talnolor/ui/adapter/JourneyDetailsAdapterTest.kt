/*
 * Tests JourneyDetailsAdapter with no journey: its rows by view type, and the count and offset per
 * type. It also checks that a reused stop row resets its platform colour when rebound. Each test
 * installs a Config proxy through MainConfig and AppConfig.instance2. The proxy answers
 * containsKey with false and every other call with its second argument, the caller's default.
 */
package de.talnolor.ui.adapter

import android.widget.FrameLayout
import android.widget.TextView
import de.talnolor.android.R
import de.talnolor.app.AppConfig
import de.talnolor.app.MainConfig
import de.talnolor.app.config.Config
import de.talnolor.data.Location
import de.talnolor.data.Platform
import de.talnolor.data.Stop2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class JourneyDetailsAdapterTest {

    @Test
    fun aJourneyWithoutStopsShowsOnlyItsHeaderAndFooterRows() {
        // Every config value falls back to its default.
        val config = Proxy.newProxyInstance(Config::class.java.classLoader, arrayOf(Config::class.java)) { _, method, args ->
            if (method.name == "containsKey") false else args[1]
        } as Config
        // Only the constructor call matters; its result is not stored.
        MainConfig(config)
        val context = RuntimeEnvironment.getApplication()
        AppConfig.instance2 = AppConfig(context, config)
        val adapter = JourneyDetailsAdapter(context, null, null)

        // With no stops the adapter has exactly two rows: view type 1, then view type 11.
        assertEquals(listOf(1, 11), (0 until adapter.itemCount).map { adapter.getItemViewType(it) })
        // first, stopover and last stop rows need at least two stops
        assertEquals(0, adapter.getItemCountForType(6) + adapter.getItemCountForType(7) + adapter.getItemCountForType(8))
        // Type 11's rows start at position 1, right after the single type-1 row.
        assertEquals(1, adapter.getOffsetForType(11))
    }

    @Test
    fun aReusedStopRowShowsAnUnchangedPlatformInTheNormalColour() {
        val config = Proxy.newProxyInstance(Config::class.java.classLoader, arrayOf(Config::class.java)) { _, method, args ->
            if (method.name == "containsKey") false else args[1]
        } as Config
        MainConfig(config)
        val context = RuntimeEnvironment.getApplication()
        AppConfig.instance2 = AppConfig(context, config)
        // View type 7, one of the stop types counted above, yields a StopViewHolder whose row view
        // is reused for both stops below.
        val row = (JourneyDetailsAdapter(context, null, null).onCreateViewHolder(FrameLayout(context), 7)
                as JourneyDetailsAdapter.StopViewHolder).stopView
        val platform = row.findViewById<TextView>(R.id.text_platform_departure)
        // The colour before any stop is bound is taken as the normal one.
        val normal = platform.currentTextColor
        // The two stops differ only in name and in whether the departure platform changed; the
        // other arguments are fixed flags and nulls.
        fun stop(name: String, changed: Boolean) = StopLineInfo(context, Stop2(Location.Builder(name, Location.TYP_STATION).build(),
            departureTime = 800, departurePlatform = Platform("3"), hasDeparturePlatformChange = changed),
            null, false, true, false, false, null, null, null, null)

        row.setStop(stop("Markt", true))
        // A changed platform must give the text a different colour.
        assertNotEquals(normal, platform.currentTextColor)
        // the row is bound again to a stop whose platform is unchanged
        row.setStop(stop("Zoo", false))
        // The same view must return to the normal colour, so setStop has to reset the colour, not
        // only set it when the platform changed.
        assertEquals(normal, platform.currentTextColor)
    }
}
