/*
 * Checks that building a MapLayerGroup for a mode with offline support creates one layer and
 * registers the support in the OfflineSupportManager singleton under the mode id. It also checks
 * that the background archive download can fail without raising an uncaught exception.
 */
package de.talnolor.maps.layer

import de.talnolor.maps.data.OfflineSupportManager
import de.talnolor.maps.pojo.MapMode
import de.talnolor.maps.pojo.OfflineSupport
import java.util.concurrent.ConcurrentLinkedQueue
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MapLayerGroupTest {

    @Test
    fun modeWithOfflineSupportStartsItsArchiveDownloadAndRegistersTheMode() {
        // The handler runs on whichever thread the failure escapes from, so the queue collecting
        // failures is concurrent.
        val uncaught = ConcurrentLinkedQueue<Throwable>()
        val previousHandler = Thread.getDefaultUncaughtExceptionHandler()
        // The default handler is replaced for the test and restored in finally, so later tests get
        // the previous one back even when an assertion fails.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> uncaught += e }
        try {
            val offline = OfflineSupport(basePackage = "city_tiles")
            val mode = MapMode(id = "OFFLINE_MODE", urls = listOf("https://tiles/{z}/{x}/{y}.png"), offlineSupport = offline)

            val group = MapLayerGroup(RuntimeEnvironment.getApplication(), mode, null)

            assertEquals(1, group.layers.size)
            // The registration lives in the manager singleton, so it outlives this test.
            assertEquals(offline, OfflineSupportManager.getInstance().offlineSupports["OFFLINE_MODE"])
            // The archive download (no URL, no bundled archive here) fails in the background; the
            // failure must not escape its coroutine, which would end the app.
            Thread.sleep(1000)
            assertEquals(emptyList<Throwable>(), uncaught.toList())
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previousHandler)
        }
    }
}
