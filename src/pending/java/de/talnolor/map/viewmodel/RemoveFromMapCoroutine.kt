/*
 * Drops holders keyed by this origin and styling, and returns true even when none matched; a null
 * origin returns false.
 */
package de.talnolor.map.viewmodel

import kotlinx.coroutines.flow.update

internal fun MapViewModel.removeFromMap(origin: Any?, styling: MapDataStyling): Boolean {
    if (origin == null) {
        return false
    }

    val key = MapDataKey(origin, styling)

    set.update { it.filter { it.key != key }.toSet() }

    return true
}
