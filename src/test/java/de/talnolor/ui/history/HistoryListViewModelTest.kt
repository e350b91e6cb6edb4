/*
 * Drives a HistoryListViewModel over a repository backed by MockHistoryStore through three states.
 * With no entries it shows one empty-list row carrying the hint resource from the builder. After
 * one put it shows a single history row, and deleting that entry publishes a deleted event.
 */
package de.talnolor.ui.history

import de.talnolor.app.AppConfig
import de.talnolor.app.config.Config
import de.talnolor.data.Location
import de.talnolor.data.history.HistoryStore
import de.talnolor.data.history.MockHistoryStore
import de.talnolor.data.history.PersistedHistoryRepository
import de.talnolor.data.history.SmartLocation
import de.talnolor.data.history.viewmodels.EmptyListTextHistoryViewModel
import de.talnolor.data.history.viewmodels.HistoryItemHistoryViewModel
import de.talnolor.ui.history.viewmodel.HistoryListViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class HistoryListViewModelTest {

    /**
     * Repository that keys each SmartLocation by its location's name, so two places with the same
     * name share a key.
     */
    private class PlaceHistory(store: HistoryStore<SmartLocation>) : PersistedHistoryRepository<SmartLocation>(store) {
        override fun getKey(data: SmartLocation) = data.location.name
    }

    private val home = SmartLocation(Location.Builder().withName("Home").build())

    @Test
    fun anEmptyHistoryShowsItsHintAndADeletionOffersUndo() {
        // a configuration without keys: every setting takes its default
        AppConfig.instance2 = AppConfig(RuntimeEnvironment.getApplication(), Proxy.newProxyInstance(Config::class.java.classLoader, arrayOf(Config::class.java)) { _, method, args ->
            if (method.name == "containsKey") false else args[1]
        } as Config)
        val history = PlaceHistory(MockHistoryStore())
        // The number 42 is checked below as the textRes of the empty-list row.
        val model = HistoryListViewModel.Builder(history).setNoFavoritesRes(42).build()
        // Empty observers keep both LiveData active, because LiveData built from other sources
        // only update while observed.
        model.viewModels.observeForever { }
        model.deletedEvent.observeForever { }
        // The main looper is drained after setup and after each change before value is read.
        ShadowLooper.idleMainLooper()
        assertEquals(42, (model.viewModels.value!!.single() as EmptyListTextHistoryViewModel).textRes)

        history.put(home)
        // After one put, exactly one row exists, so the empty-list hint is gone.
        ShadowLooper.idleMainLooper()
        assertTrue(model.viewModels.value!!.single() is HistoryItemHistoryViewModel<*>)

        history.delete(home)
        ShadowLooper.idleMainLooper()
        assertNotNull(model.deletedEvent.value)
    }
}
