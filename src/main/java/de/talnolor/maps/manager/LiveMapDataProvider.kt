/*
 * Turns a live list of base objects into a set of map items and reports the changes to a caller.
 * observe collects baseObjects as a conflated flow in the owner's lifecycle scope. Each emitted
 * list goes through handleMapData, which reuses cached items by key, loads the rest with
 * loadMapData, replaces the cache, posts the full set to items, then calls the removed and added
 * callbacks on the main thread. release reports every cached item as removed, cancels collection
 * and empties the cache.
 */
package de.talnolor.maps.manager

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asFlow
import androidx.lifecycle.lifecycleScope
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.conflate

abstract class LiveMapDataProvider<BaseObjectType : Any, MapDataType> : MapDataObserver<MapDataType> {
    private val itemsData = MutableLiveData<Set<MapDataType>>()

    val items: LiveData<Set<MapDataType>> = itemsData

    private var attachJob: Job? = null
    private var itemsRemovedListener: ((Set<MapDataType>) -> Unit)? = null

    abstract val baseObjects: LiveData<List<BaseObjectType>>

    /**
     * Keyed by CacheEntry, so entries match by the toMapData key alone; the map is replaced as a
     * whole on each update, never changed in place.
     */
    private var cachedItems = mapOf<CacheEntry, MapDataType>()

    override fun release() {
        itemsRemovedListener?.invoke(cachedItems.values.toSet())
        attachJob?.cancel()
        cachedItems = emptyMap()
    }

    override fun observe(
        context: Context,
        lifecycleOwner: LifecycleOwner,
        onItemsAdded: (Set<MapDataType>) -> Unit,
        onItemsRemoved: (Set<MapDataType>) -> Unit
    ) {
        // Stored before the canAttach check, so release still calls it when nothing was attached.
        itemsRemovedListener = onItemsRemoved

        if (!canAttach()) {
            return
        }

        attachJob = lifecycleOwner.lifecycleScope.launch {
            // Because of conflate, lists that arrive while one is still being handled are dropped
            // except the latest.
            baseObjects.asFlow().conflate().collect { mapItems ->
                handleMapData(mapItems, context, onItemsAdded, onItemsRemoved)
            }
        }
    }

    protected open fun BaseObjectType.toMapData(): Any {
        return this
    }

    protected abstract suspend fun loadMapData(baseObject: BaseObjectType, context: Context): MapDataType

    protected abstract fun canAttach(): Boolean

    private suspend fun handleMapData(
        baseObjects: List<BaseObjectType>,
        context: Context,
        onAdded: (Set<MapDataType>) -> Unit,
        onRemoved: (Set<MapDataType>) -> Unit
    ) {
        // Reuse already cached map data, load only what is missing
        val newCachedItems = baseObjects.associateWith { baseObject ->
            cachedItems[createCacheEntry(baseObject)] ?: loadMapData(baseObject, context)
        }

        // An old entry counts as removed when its key is not among the keys of the new base objects.
        val newCacheEntries = newCachedItems.keys.map { createCacheEntry(it) }.toSet()
        // For example, cached keys A and B with new objects keyed B and C give removed A and added
        // C; B is reused and appears in neither set.
        val removedCachedItems = cachedItems.filterNot {
            newCacheEntries.contains(it.key)
        }

        val addedCachedItems = newCachedItems.filterNot {
            cachedItems.containsKey(createCacheEntry(it.key))
        }

        // If the job was cancelled while loading, the cache, items and callbacks stay untouched.
        if (!coroutineContext.isActive) { return }

        cachedItems = newCachedItems.mapKeys {
            createCacheEntry(it.key)
        }
        itemsData.postValue(newCachedItems.values.toSet())

        withContext(Dispatchers.Main) {
            onRemoved(removedCachedItems.values.toSet())
            onAdded(addedCachedItems.values.toSet())
        }
    }

    protected fun createCacheEntry(baseObject: BaseObjectType): CacheEntry {
        return CacheEntry(baseObject, baseObject.toMapData())
    }

    /**
     * Equality and hash use only the key, so entries with different base objects but the same key
     * count as one.
     */
    inner class CacheEntry(val baseObject: BaseObjectType, private val key: Any) {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            return key == (other as LiveMapDataProvider<*, *>.CacheEntry).key
        }

        override fun hashCode(): Int {
            return key.hashCode()
        }

    }
}
