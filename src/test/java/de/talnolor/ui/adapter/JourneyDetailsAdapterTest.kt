package de.talnolor.ui.adapter

import de.talnolor.app.AppConfig
import de.talnolor.app.MainConfig
import de.talnolor.app.config.Config
import org.junit.Assert.assertEquals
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
        MainConfig(config)
        val context = RuntimeEnvironment.getApplication()
        AppConfig.instance2 = AppConfig(context, config)
        val adapter = JourneyDetailsAdapter(context, null, null)

        assertEquals(listOf(1, 11), (0 until adapter.itemCount).map { adapter.getItemViewType(it) })
        // first, stopover and last stop rows need at least two stops
        assertEquals(0, adapter.getItemCountForType(6) + adapter.getItemCountForType(7) + adapter.getItemCountForType(8))
        assertEquals(1, adapter.getOffsetForType(11))
    }
}
