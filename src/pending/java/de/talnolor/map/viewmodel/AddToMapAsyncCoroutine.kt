package de.talnolor.map.viewmodel

import de.talnolor.maps.data.MapData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.isActive

/**
 * The data is still loaded and returned when scope is no longer active.
 */
internal suspend fun MapViewModel.addToMapAsyncCoroutine(
    scope: CoroutineScope,
    origin: Any,
    styling: MapDataStyling
): MapData? {
    val key = MapDataKey(origin, styling)
    val mapData = loadMapData(key)

    // A null load result is returned as it is and is never added to set.
    if (mapData != null) {
        if (scope.isActive) {
            //If scope is inactive, we just return the data and don't change the internal data.
            set.update { it + MapDataHolder(key, mapData) }
        }
    }

    return mapData
}
