/*
 * Checks that a row bound after updatePosition gets the same GeoPoint instance in its view model.
 * StorageFacade and MainConfig are set up before the adapter is built. The position is given
 * before setLocations, and binding then reads it from the adapter.
 */
package de.talnolor.home.adapter

import android.widget.FrameLayout
import de.talnolor.app.MainConfig
import de.talnolor.app.config.Config
import de.talnolor.data.GeoPoint
import de.talnolor.data.Location
import de.talnolor.storage.StorageFacade
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class LocationListAdapterTest {

    @Test
    fun aRowBoundAfterAPositionUpdateMeasuresFromTheNewPosition() {
        val context = RuntimeEnvironment.getApplication()
        StorageFacade.init(context)
        // The proxy Config answers containsKey with false and returns the default argument for
        // every other call.
        MainConfig(Proxy.newProxyInstance(Config::class.java.classLoader, arrayOf(Config::class.java)) { _, method, args ->
            if (method.name == "containsKey") false else args[1]
        } as Config)
        val adapter = LocationListAdapter()
        val holder = adapter.onCreateViewHolder(FrameLayout(context), 0)
        val here = GeoPoint(52.52, 13.40)

        adapter.updatePosition(here)
        adapter.setLocations(listOf(Location(name = "Rathaus")), null)
        adapter.onBindViewHolder(holder, 0)

        // assertSame checks identity, so a copy with equal coordinates would fail this test.
        assertSame(here, adapter.viewModels[0].geoPoint2)
    }
}
