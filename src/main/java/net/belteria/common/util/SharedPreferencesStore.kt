/*
 * Preferences backed by a private SharedPreferences file, with one editor shared by all writes.
 */
package net.belteria.common.util

import android.content.Context

internal class SharedPreferencesStore(context: Context, name: String) : Preferences {
    private val preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE)
    private val editor = preferences.edit()

    override fun putString(key: String, value: String) {
        // Only staged here; it is written on commit, or when remove applies the shared editor,
        // which also writes any staged puts.
        editor.putString(key, value)
    }

    override fun commit(): Boolean =
        editor.commit()

    override fun getString(key: String, defaultValue: String?): String? =
        preferences.getString(key, defaultValue)

    override fun remove(key: String) {
        editor.remove(key).apply()
    }
}
