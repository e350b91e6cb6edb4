/*
 * Extends RequestState so that every stored update reaches the subclass's persist hook. Subclasses
 * also get one string slot in a named key-value map, which they can write and read back.
 */
package de.talnolor.data.request

import de.talnolor.app.MainConfig
import de.talnolor.storage.KeyValueStore
import de.talnolor.storage.StorageFacade

/**
 * The value ([T]) is stored persistently on set.
 *
 * @param mapName must be unique among the app
 */
abstract class PersistentRequestState<T : BaseRequest>(
    initialValue: T,
    copy: (T) -> T,
    mapName: String,
) : RequestState<T>(initialValue, copy) {

    private val storage: KeyValueStore = StorageFacade.getMap(mapName)

    /**
     * Every instance uses this same key, so each map holds one stored value.
     */
    private val storageKey = "rp"

    val config: MainConfig
        get() = MainConfig.getInstance()

    abstract fun persist(value: T)

    fun clearDateIfNowMode(request: T) {
        // The flag defaults to true when it is unset.
        if (config.getBoolean("REQUEST_NOW_SETS_NOW_MODE", true)) {
            request.date = null
        }
    }

    fun getStoredValue(): String? = storage[storageKey]

    fun setStoredValue(s: String) {
        storage.put(storageKey, s)
    }

    final override fun onAfterSet(value: T) {
        persist(value)
    }
}
