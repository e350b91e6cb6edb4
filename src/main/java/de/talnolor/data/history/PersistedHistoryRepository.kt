/*
 * Keeps an insertion-ordered map of history items, mirrors it to a HistoryStore and publishes its
 * non-null values as a list through LiveData. Mutations update itemsByKey first, then publishItems
 * refreshes the snapshot and LiveData, and the change is written through to the store. A null map
 * value marks a hidden entry until rekeyItems deletes it from both the map and the store.
 * Subclasses supply getKey and may override isAccepted, shouldDelete, createItem and insertItem.
 */
package de.talnolor.data.history

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import de.talnolor.app.MainConfig
import de.talnolor.data.Location
import de.talnolor.utils.DateTimeUtils
import de.talnolor.utils.Revitalizer
import java.util.HashSet
import java.util.LinkedHashMap

abstract class PersistedHistoryRepository<T>(internal val store: HistoryStore<T>) : HistoryRepository<T> {
    /**
     * A value of -1 turns off the size limit in trimItems.
     */
    private val maxHistorySize: Int = MainConfig.getInstance().getInt("MAX_HISTORY", -1)
    /**
     * Declared above init so it exists before reload runs from the constructor. LinkedHashMap
     * keeps store load order and insertion order for the published list.
     */
    private val itemsByKey: MutableMap<String, HistoryItem<T>?> = LinkedHashMap()

    private val itemsLiveData = ObserverTrackingLiveData<List<HistoryItem<T>>>()
    private val deletedItemLive = MutableLiveData<HistoryItem<T>?>()

    private var items: List<HistoryItem<T>> = emptyList()

    /**
     * Runs inside the base constructor, so subclass overrides of getKey, isAccepted and
     * shouldDelete are called before any subclass properties are initialized.
     */
    init {
        reload()
    }

    /*
     * Events
     */
    protected open fun onObserverActive() {}
    protected open fun onObserverInactive() {}

    /*
     * Quick item access
     */
    protected abstract fun getKey(data: T): String

    override fun getLiveItems(): LiveData<List<HistoryItem<T>>> = itemsLiveData

    /**
     * Create a new item from given data object, taking over favorite state and timestamp of an old item if present.
     */
    protected open fun createItem(data: T, oldItem: HistoryItem<T>?): MutableHistoryItem<T> {
        // Only the favorite flag and mruTimestamp are carried over. The key always comes from the
        // new data, so it can differ from oldItem's key.
        val item = MutableHistoryItem(getKey(data), data)
        if (oldItem != null) {
            item.setFavorite(oldItem.isFavorite).mruTimestamp = oldItem.mruTimestamp
        }
        return item
    }

    override fun createLiveItem(data: T): LiveData<HistoryItem<T>?> {
        // Looks the item up again on every list emission, so the result becomes null once the item
        // is deleted or hidden.
        return getLiveItems().map {
            getItem(data)
        }
    }

    override fun getDeletedItem() = deletedItemLive

    @Synchronized
    override fun getItem(data: T?): HistoryItem<T>? {
        return data?.let { itemsByKey[getKey(it)] }
    }

    @Synchronized
    override fun getItems(): List<HistoryItem<T>> {
        return items
    }

    @Synchronized
    override fun extractLocations(revitalizer: Revitalizer<T>): MutableMap<String, Location?> {
        // One map is shared by all items, so the revitalizer merges their locations under their
        // keys.
        val result = hashMapOf<String, Location?>()
        for (item in getItems()) {
            revitalizer.extractLocations(item.data, result)
        }
        return result
    }

    @Synchronized
    override fun applyRevitalizedLocations(
        revitalizer: Revitalizer<T>,
        locations: MutableMap<String, Location?>,
        ignore: Boolean
    ) {
        // With no locations nothing can change, so items are neither touched nor republished.
        if (locations.isEmpty()) {
            return
        }

        for (item in getItems()) {
            val revitalized = revitalizer.applyRevitalizedLocations(item.data, locations, ignore)
            // A null result, or one that isAccepted rejects, becomes a null value under the old
            // key, which drops it from the published list. rekeyItems then deletes it from the map
            // and the store.
            if (revitalized == null || !isAccepted(revitalized)) {
                // not applicable for history anymore, hide it
                itemsByKey[item.key] = null
                if (revitalized != null) {
                    "Revitalized item is not applicable for history: ${getKey(revitalized)}"
                }
                continue
            }

            // Reference inequality means the revitalizer returned a new object. The replacement
            // keeps favorite state and timestamp but stays under the old map key until rekeyItems
            // moves it.
            if (revitalized !== item.data) {
                // item needs fixing
                itemsByKey[item.key] = createItem(revitalized, item).also {
                    store.storeItem(it)
                }
            }
        }

        // re-key items if required
        rekeyItems()
        publishItems()
    }

    private fun rekeyItems() {
        // Iterates over a copy because entries are removed and added inside the loop.
        for (key in HashSet(itemsByKey.keys)) {
            val item = itemsByKey[key]
            if (item == null) {
                // terminate/hide unapplicable entry
                itemsByKey.remove(key)
                store.deleteItem(key)
                continue
            }

            if (key == getKey(item.data)) {
                // key not changed
                continue
            }

            // re-store old item with new key
            createItem(item.data, item).also {
                // Overwrites any entry already under the new key, so two items whose keys now
                // match collapse into one.
                itemsByKey[it.key] = it
                store.storeItem(it)
            }
            itemsByKey.remove(key)
            store.deleteItem(key)
        }
    }

    private fun trimItems() {
        // Taken before any removal and reused for sorting, so keys deleted by shouldDelete remain
        // in it and look up as null.
        val sorted = itemsByKey.keys.toMutableList()
        for (key in sorted) {
            // The !! holds because rekeyItems runs first in reload and removes every null value.
            if (shouldDelete(itemsByKey[key]!!)) {
                itemsByKey.remove(key)
                store.deleteItem(key)
            }
        }

        if (itemsByKey.size > maxHistorySize && maxHistorySize != -1) {
            val comparator = HistoryItemComparator<T>()
            // Keys without an item sort last, and the rest follow HistoryItemComparator.
            sorted.sortWith { item1: String?, item2: String? ->
                val item1Obj = itemsByKey[item1]
                val item2Obj = itemsByKey[item2]

                if (item1Obj == null && item2Obj == null) return@sortWith 0
                if (item1Obj == null) return@sortWith 1
                if (item2Obj == null) return@sortWith -1

                comparator.compare(item1Obj, item2Obj)
            }

            // Favorites are never counted or removed. In sorted order the first maxHistorySize
            // non-favorites stay and later ones are deleted. For example, with limit 2 and order
            // A, F, B, C where F is a favorite, A, F and B stay and C is deleted.
            var count = 0
            for (i in sorted.indices) {
                itemsByKey[sorted[i]].also {
                    if (it != null && !it.isFavorite) {
                        if (count == maxHistorySize) {
                            itemsByKey.remove(sorted[i])
                            store.deleteItem(sorted[i])
                        } else {
                            ++count
                        }
                    }
                }
            }
        }
    }

    protected open fun shouldDelete(item: HistoryItem<T>): Boolean {
        return false
    }

    /**
     * Whether or not a data object is accepted and shall be saved to the history.
     */
    protected open fun isAccepted(data: T): Boolean {
        return true
    }

    private fun publishItems() {
        // Filters out hidden null entries. postValue hands the list to observers asynchronously on
        // the main thread.
        items = itemsByKey.values.filterNotNull().toList()
        itemsLiveData.postValue(items)
    }

    /*
     * Public API
     */
    @Synchronized
    override fun markAsFavorite(data: T?, isFavorite: Boolean): Boolean {
        if (data == null) {
            return false
        }

        // if item for target data does no longer exist and is not to be set as favorite, there's nothing to do
        val oldItem = getItem(data)
        // Unfavoriting data that has no item creates nothing.
        if (oldItem == null && !isFavorite) {
            return false
        }

        // favorite state changes if there is no old item or its favorite state differs
        val updateRequired = oldItem == null || isFavorite != oldItem.isFavorite

        // nothing to do if favorite state is unchanged and old item references equal data
        if (!updateRequired && oldItem!!.data == data) {
            return false
        }

        // create updated favorite item
        val favItem =
            createItem(data, oldItem).apply {
                setFavorite(isFavorite)
                // Changing the favorite state also moves the item's timestamp to now.
                mruTimestamp = DateTimeUtils.getCurrentTimeMillis()
            }

        // insert favorite item
        return if (insertItem(favItem) && updateRequired) {
            // True only when the insert succeeded and the favorite state actually changed. A
            // refresh that changes only the data returns false.
            true
        } else {
            false
        }
    }

    @Synchronized
    override fun deleteAll() {
        // The store is emptied first, so reload rebuilds an empty map and publishes an empty list.
        store.clear()
        reload()
    }

    @Synchronized
    override fun delete(data: T?) {
        if (data == null) {
            return
        }

        val key = getKey(data)
        // Posts the item, or null for an unknown key, so restoreDeletedItem can undo the deletion.
        // The map and the published list change before the store delete.
        deletedItemLive.postValue(itemsByKey[key])
        itemsByKey.remove(key)
        publishItems()
        store.deleteItem(key)
    }

    @Synchronized
    override fun finallyRemoveDeletedItem() {
        deletedItemLive.postValue(null)
    }

    @Synchronized
    override fun addItems(items: List<T>) {
        var addedCount = 0L
        // Walks the list backwards and uses a counter as mruTimestamp, so new items A, B, C get 2,
        // 1 and 0. Keys already present are skipped, not updated.
        for (i in items.indices.reversed()) {
            val item = items[i]
            if (!isAccepted(item)) {
                continue
            }

            val key = getKey(item)
            val contains = itemsByKey.containsKey(key)
            if (!contains) {
                val historyItem = createItem(item, null).apply {
                    mruTimestamp = addedCount
                }
                itemsByKey[historyItem.key] = historyItem
                store.storeItem(historyItem)
                addedCount++
            }
        }

        if (addedCount > 0) {
            publishItems()
        }
    }

    @Synchronized
    override fun put(data: T?): Boolean {
        if (data == null || !isAccepted(data)) {
            return false
        }

        val item = createItem(data, getItem(data))
        // Re-adding existing data keeps its favorite flag but moves its timestamp to now.
        item.mruTimestamp = DateTimeUtils.getCurrentTimeMillis()
        return insertItem(item)
    }

    protected open fun insertItem(item: HistoryItem<T>): Boolean {
        return replaceItem(null, item)
    }

    @Synchronized
    final override fun reload() {
        itemsByKey.clear()
        for (key in store.keys) {
            itemsByKey[key] = store.loadItem(key)
        }

        rekeyItems()
        trimItems()
        publishItems()
    }

    protected fun replaceItem(oldItem: HistoryItem<T>?, newItem: HistoryItem<T>): Boolean {
        if (!isAccepted(newItem.data)) {
            return false
        }

        val key = newItem.key
        // The old key is deleted only when it differs from the new key. With a null oldItem, the
        // new item simply overwrites whatever was under its key.
        val oldKey = if (oldItem != null &&
            oldItem.key != null &&
            oldItem.key != key
        ) oldItem.key else
            null

        if (oldKey != null) {
            itemsByKey.remove(oldKey)
        }

        itemsByKey[key] = newItem
        publishItems()

        if (oldKey != null) {
            store.deleteItem(oldKey)
        }

        // store item with potentially new key
        store.storeItem(newItem)
        return true
    }

    @Synchronized
    override fun restoreDeletedItem() {
        // Reads the current value, which reflects a postValue from delete only after it has been
        // dispatched to the main thread.
        val item = deletedItemLive.value ?: return
        val key = getKey(item.data)

        // If the key was added again in the meantime, the pending item stays and nothing is
        // restored.
        if (itemsByKey.containsKey(key)) {
            return
        }

        deletedItemLive.postValue(null)
        // Goes through insertItem, so isAccepted is checked again, and the item keeps its old
        // favorite flag and timestamp.
        insertItem(item)
    }

    /**
     * LiveData implementation which notifies on observer state changes.
     */
    inner class ObserverTrackingLiveData<T> : MutableLiveData<T>() {
        override fun onActive() {
            super.onActive()
            this@PersistedHistoryRepository.onObserverActive()
        }

        override fun onInactive() {
            super.onInactive()
            this@PersistedHistoryRepository.onObserverInactive()
        }

        /**
         * postValue ends in setValue on the main thread, so each published list calls
         * onObserverActive again while observers are active.
         */
        override fun setValue(value: T) {
            super.setValue(value)
            if (hasActiveObservers()) {
                this@PersistedHistoryRepository.onObserverActive()
            }
        }
    }
}
