/*
 * Wraps another history repository so that reads show only the entries a filter accepts, sorted by
 * a comparator, while every write goes straight to the wrapped repository. The live list and each
 * single live item are mapped from the wrapped repository's LiveData, so they update whenever it
 * changes. With no filter every item passes, and with no comparator the wrapped order is kept.
 */
package de.talnolor.data.history

import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import de.talnolor.data.Location
import de.talnolor.utils.Revitalizer

open class FilteredHistoryRepository<T> internal constructor(
    private val wrappedData: HistoryRepository<T>,
    private val filter: Filter<T>?,
    private val comparator: Comparator<HistoryItem<T>>?
) : HistoryRepository<T> {
    /**
     * The public constructor always sorts with HistoryItemComparator; only internal callers can
     * pass a null comparator to skip sorting.
     */
    constructor(repository: HistoryRepository<T>, filter: Filter<T>?) : this(
        repository,
        filter,
        HistoryItemComparator()
    )

    fun interface Filter<T> {
        fun isAccepted(item: HistoryItem<T>): Boolean
    }

    private fun applyFilterAndSort(list: List<HistoryItem<T>>?): List<HistoryItem<T>> {
        // A null source list yields an empty list, and a null filter accepts every item.
        val filtered = list?.filter { filter == null || filter.isAccepted(it) } ?: emptyList()

        return comparator?.let { filtered.sortedWith(it) } ?: filtered
    }

    private val liveItems: LiveData<List<HistoryItem<T>>> =
        wrappedData.liveItems.map(::applyFilterAndSort)

    override fun getLiveItems(): LiveData<List<HistoryItem<T>>> =
        liveItems

    override fun addItems(items: List<T>) =
        wrappedData.addItems(items)

    override fun applyRevitalizedLocations(
        revitalizer: Revitalizer<T>,
        locations: Map<String, out Location>,
        onlyGpsLocations: Boolean
    ) =
        wrappedData.applyRevitalizedLocations(revitalizer, locations, onlyGpsLocations)

    private fun filterItem(item: HistoryItem<T>?): HistoryItem<T>? =
        item?.takeIf { filter?.isAccepted(it) != false }

    override fun createLiveItem(o: T): LiveData<HistoryItem<T>?> =
        wrappedData.createLiveItem(o).map(::filterItem)

    override fun delete(o: T) =
        wrappedData.delete(o)

    override fun deleteAll() {
        // Deletes only the items visible through the filter; the list is copied first so that
        // deleting does not change the list being iterated.
        items.toList().forEach { wrappedData.delete(it.data) }
    }

    override fun extractLocations(revitalizer: Revitalizer<T>): Map<String, Location> =
        wrappedData.extractLocations(revitalizer)

    override fun finallyRemoveDeletedItem() =
        wrappedData.finallyRemoveDeletedItem()

    override fun getDeletedItem(): LiveData<HistoryItem<T>?> =
        wrappedData.deletedItem

    override fun getItem(o: T): HistoryItem<T>? =
        filterItem(wrappedData.getItem(o))

    override fun getItems(): List<HistoryItem<T>> =
        applyFilterAndSort(wrappedData.items)

    override fun markAsFavorite(o: T, isFavorite: Boolean): Boolean =
        wrappedData.markAsFavorite(o, isFavorite)

    override fun put(o: T): Boolean =
        wrappedData.put(o)

    override fun reload() =
        wrappedData.reload()

    override fun restoreDeletedItem() =
        wrappedData.restoreDeletedItem()
}
