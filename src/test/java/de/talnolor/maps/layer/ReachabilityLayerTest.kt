/*
 * Checks that ReachabilityLayer still answers a second reachability request after a first one that
 * could not run, with each callback receiving false.
 */
package de.talnolor.maps.layer

import android.os.Bundle
import de.talnolor.app.MainConfig
import de.talnolor.app.config.Config
import de.talnolor.data.Location
import de.talnolor.map.viewmodel.MapViewModel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class ReachabilityLayerTest {

    @Test
    fun requestThatCannotRunStillLetsTheNextOneAnswer() {
        // Every config value falls back to its default.
        MainConfig(Proxy.newProxyInstance(Config::class.java.classLoader, arrayOf(Config::class.java)) { _, method, args ->
            if (method.name == "containsKey") false else args[1]
        } as Config)
        val context = RuntimeEnvironment.getApplication()
        val layer = ReachabilityLayer(context, MapViewModel(context, Bundle()), null)
        val origin = Location(name = "Rathaus")
        // Results are collected in callback order.
        val results = mutableListOf<Boolean>()

        // Without a reachability configuration each request fails at once.
        layer.requestReachability(origin) { results += it }
        layer.requestReachability(origin) { results += it }

        // Both callbacks have fired, in order, by the time the calls return, since nothing waits
        // between the requests and the assertion.
        assertEquals(listOf(false, false), results)
    }
}
