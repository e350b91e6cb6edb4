/*
 * Reads and writes debug settings as strings in one store, which is opened lazily on first access.
 * Booleans are kept as "1" or "0".
 */
package de.talnolor.app.debug

import de.talnolor.storage.StorageFacade

/**
 * Settings of the debug screens, kept in the store "DEBUG".
 */
object DebugPrefs {

    private val storageLazy = lazy { StorageFacade.openStore("DEBUG") }

    private fun getStorage() = storageLazy.value

    @JvmStatic
    fun getString(prefKey: String): String? {
        return getStorage().get(prefKey)
    }

    @JvmStatic
    fun getBoolean(prefKey: String): Boolean = getString(prefKey) == "1"

    @JvmStatic
    fun isEnabled(prefKey: String): Boolean = getBoolean(prefKey)

    @JvmStatic
    fun putBoolean(prefKey: String, enabled: Boolean) = putString(prefKey, if (enabled) "1" else "0")

    @JvmStatic
    fun putString(prefKey: String, value: String) {
        getStorage().put(prefKey, value)
    }
}
