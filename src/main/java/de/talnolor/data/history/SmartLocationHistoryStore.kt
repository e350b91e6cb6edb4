/*
 * Persists smart-location history as JSON strings in the key-value map named smartLocations, keyed
 * by history key. Constructing the store first moves legacy location history and then
 * take-me-there entries into this map, emptying both sources. saveItem wraps each item in
 * SerializableHistoryItem, and loadItem decodes that form back, yielding null for missing or
 * unreadable data.
 */
package de.talnolor.data.history

import de.talnolor.data.Location
import de.talnolor.data.takemethere.TakeMeThereStore
import de.talnolor.data.json.TalnolorJson
import de.talnolor.storage.KeyValueStore
import de.talnolor.storage.StorageFacade
import de.talnolor.utils.DateTimeUtils

internal class SmartLocationHistoryStore : HistoryStore<SmartLocation> {
    private val store: KeyValueStore = StorageFacade.getMap("smartLocations")

    init {
        // Runs on every construction, before any other method can be used; later runs find the
        // sources already empty.
        migrateHistory()
    }

    private fun migrateLegacyItems() {
        val legacyStore = LegacyLocationHistoryStore()
        if (legacyStore.isEmpty()) {
            return
        }
        // Each legacy entry keeps its key, favorite flag and most-recently-used timestamp; entries
        // that fail to load are skipped.
        for (key in legacyStore.getKeys()) {
            val legacyItem =
                legacyStore.loadItem(key) ?: continue
            val smartLocation = SmartLocation(legacyItem.data as Location)
            val newItem =
                MutableHistoryItem(legacyItem.key, smartLocation)
            newItem.isFavorite = legacyItem.isFavorite
            newItem.mruTimestamp = legacyItem.mruTimestamp
            saveItem(newItem)
        }
        legacyStore.clear()
    }

    private fun migrateHistory() {
        // Legacy items go first, so a take-me-there location whose history key matches a migrated
        // legacy entry inherits that entry's timestamp.
        migrateLegacyItems()
        migrateTakeMeThereLocations()
    }

    override fun clear() {
        store.clear()
    }

    private fun migrateTakeMeThereLocations() {
        val takeMeThereStore: TakeMeThereStore = TakeMeThereStore()
        // toList takes a snapshot before deleteItem removes entries from the same store inside the
        // loop.
        takeMeThereStore.getItems().toList().forEach {
            val historyKey = it.location.historyKey
            val heritageItem = loadItem(historyKey)
            saveItem(
                MutableHistoryItem(
                    historyKey,
                    SmartLocation(
                        it.location,
                        it.key,
                        it.title,
                        it.icon,
                        it.iconUri,
                        it.position.toLong()
                    )
                ).apply {
                    // Migrated locations become favorites. The timestamp comes from any existing
                    // entry under the same key, otherwise from the current time.
                    isFavorite = true
                    mruTimestamp = heritageItem?.mruTimestamp ?: DateTimeUtils.getCurrentTimeMillis()
                }
            )
            takeMeThereStore.deleteItem(it.key)
        }
    }

    override fun deleteItem(key: String) {
        store.remove(key)
    }

    private fun saveItem(item: HistoryItem<SmartLocation>) {
        val storedItem = SerializableHistoryItem(item)
        val data = TalnolorJson.getJson().encodeToString(SerializableHistoryItem.serializer(), storedItem)
        store.put(item.key, data)
    }

    override fun getKeys(): Iterable<String> {
        return store.getKeys()
    }

    /**
     * A missing key and data that fails to decode both give null.
     */
    override fun loadItem(key: String): HistoryItem<SmartLocation>? {
        val data = store.get(key) ?: return null
        return try {
            TalnolorJson.getJson().decodeFromString(SerializableHistoryItem.serializer(), data)
        } catch (ex: Exception) {
            null
        }.let {
            it?.toItem()
        }
    }

    override fun storeItem(item: HistoryItem<SmartLocation>) {
        // Migration calls saveItem directly, while public writes are handed to
        // HistoryStorageThread.storeHistory.
        HistoryStorageThread.storeHistory { saveItem(item) }
    }
}
