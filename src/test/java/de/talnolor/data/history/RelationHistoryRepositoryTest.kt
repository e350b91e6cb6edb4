/*
 * Stores a print-to-web request in the relation history and reads it back through a fresh store.
 * This shows that the params and timestamp survive persistence and that the request is listed
 * among the connection relations.
 */
package de.talnolor.data.history

import de.talnolor.app.MainConfig
import de.talnolor.app.config.Config
import de.talnolor.data.Location
import de.talnolor.data.MyCalendar
import de.talnolor.data.request.connection.TalnolorConnectionRequestParams
import de.talnolor.data.request.print2web.Request
import de.talnolor.storage.StorageFacade
import de.talnolor.utils.MockConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class RelationHistoryRepositoryTest {
    /**
     * Storage and configuration must exist before the repository singleton is first used.
     */
    init {
        StorageFacade.init(RuntimeEnvironment.getApplication())
        MockConfig.createInstance()
        // every setting takes its default
        MainConfig(Proxy.newProxyInstance(Config::class.java.classLoader, arrayOf(Config::class.java)) { _, method, args ->
            if (method.name == "containsKey") false else args[1]
        } as Config)
    }

    private fun stop(name: String) = Location.Builder().withName(name).build()

    @Test
    fun aPrintRequestIsKeptWithItsParamsAndComesBackFromTheStore() {
        val params = TalnolorConnectionRequestParams(stop("Harbour"), stop("Airport"), MyCalendar())
        val time = MyCalendar()

        RelationHistoryRepository.getInstance().put(Request(params, "https://print.example/1", time))
        // The write runs on the history storage thread, so its looper is idled before the store is
        // read back.
        shadowOf(HistoryStorageThread.historyThread.looper).idle()

        // A new store from the factory sees only what was written to storage, not in-memory state.
        val key = RelationHistoryStoreFactory.createStore().keys.single()
        val loaded = RelationHistoryStoreFactory.createStore().loadItem(key) as RelationHistoryItem<*>
        assertEquals("https://print.example/1", loaded.request?.url)
        assertEquals(time.timeInMillis, loaded.request?.time?.timeInMillis)
        // The item is stored as a request with no relation attached.
        assertNull(loaded.relation)
        // The item still shows up in the connections list by its start stop, and station tables
        // stay empty.
        assertEquals(listOf("Harbour"), Relations.getConnections().items.map { it.data.start.name })
        assertEquals(emptyList<Any>(), Relations.getStationTables().items)
    }
}
