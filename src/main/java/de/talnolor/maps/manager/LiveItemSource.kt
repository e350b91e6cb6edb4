/*
 * Exposes a LiveData list as map data without transformation: each item is both base object and
 * map data, and it attaches only when enabled.
 */
package de.talnolor.maps.manager

import android.content.Context

import androidx.lifecycle.LiveData

internal class LiveItemSource<T : Any>(
    val liveItems: LiveData<List<T>>,
    val enabled: Boolean
) : LiveMapDataProvider<T, T>() {

    override val baseObjects: LiveData<List<T>>
        get() = liveItems

    override fun canAttach(): Boolean {
        return enabled
    }

    override suspend fun loadMapData(baseObject: T, context: Context): T = baseObject
}
