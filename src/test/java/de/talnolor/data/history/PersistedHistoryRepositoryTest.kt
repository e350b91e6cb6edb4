/*
 * Tests the loading, trimming, deletion and restoring rules of PersistedHistoryRepository against
 * an in-memory store. A proxy configuration caps the history at two items.
 */
package de.talnolor.data.history

import de.talnolor.app.MainConfig
import de.talnolor.app.config.Config
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class PersistedHistoryRepositoryTest {

    /**
     * Keys each item by its own text, so store keys and data are the same string.
     */
    private class NameHistory(store: HistoryStore<String>) : PersistedHistoryRepository<String>(store) {
        override fun getKey(data: String) = data
    }

    private val store = MockHistoryStore<String>()

    @Before
    fun keepTwoItems() {
        // a configuration with MAX_HISTORY 2; every other setting takes its default
        MainConfig(Proxy.newProxyInstance(Config::class.java.classLoader, arrayOf(Config::class.java)) { _, method, args ->
            when {
                // Getters receive the key first and the default second, so every key except
                // MAX_HISTORY falls back to its default.
                method.name == "containsKey" -> args[0] == "MAX_HISTORY"
                args[0] == "MAX_HISTORY" -> 2
                else -> args[1]
            }
        } as Config)
    }

    private fun stored(name: String, mru: Long, favorite: Boolean = false) =
        store.storeItem(MutableHistoryItem(name, name).setFavorite(favorite).setMruTimestamp(mru))

    @Test
    fun loadingKeepsTheMostRecentNonFavoritesUpToTheLimitAndEveryFavorite() {
        // With a limit of two, the non-favourites at 4 and 3 survive and "old" at 1 is dropped,
        // from the store as well. The favourite stays even though its timestamp of 0 is the
        // oldest.
        stored("old", 1)
        stored("older favorite", 0, favorite = true)
        stored("newest", 4)
        stored("newer", 3)

        val history = NameHistory(store)

        assertEquals(setOf("older favorite", "newest", "newer"), history.items.map { it.data }.toSet())
        assertNull(store.loadItem("old"))
    }

    @Test
    fun aDeletedItemComesBackWithItsFavoriteStateUntilItIsFinallyRemoved() {
        val history = NameHistory(store)
        history.put("home")
        history.markAsFavorite("home", true)

        history.delete("home")
        // Changes only take effect after posted work on the main looper has run, so the looper is
        // idled after each step.
        ShadowLooper.idleMainLooper()
        assertEquals(emptyList<String>(), history.items.map { it.data })

        history.restoreDeletedItem()
        ShadowLooper.idleMainLooper()
        assertEquals(true, history.getItem("home")?.isFavorite)
        assertEquals(listOf("home"), store.keys.toList())

        // After a final removal there is nothing left to restore, so the later restore brings
        // nothing back.
        history.delete("home")
        history.finallyRemoveDeletedItem()
        ShadowLooper.idleMainLooper()
        history.restoreDeletedItem()
        assertNull(history.getItem("home"))
    }
}
