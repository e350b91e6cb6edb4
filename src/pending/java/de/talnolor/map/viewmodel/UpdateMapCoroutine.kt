package de.talnolor.map.viewmodel

import de.talnolor.maps.data.MapData
import kotlinx.coroutines.flow.update

/**
 * The coroutine run by [MapViewModel.updateMap]. Loads the map data for [origin]
 * and [mapDataStyling]; if there is any, all entries whose origin equals
 * [cleanUpOrigin] are removed and the data mapped by [block] is added.
 */
internal suspend fun updateMapCoroutine(
    origin: Any?,
    mapDataStyling: MapDataStyling?,
    viewModel: MapViewModel,
    block: (MapData) -> MapData,
    cleanUpOrigin: Any?,
) {
    val key = MapDataKey(origin = origin, styling = mapDataStyling)
    // When nothing loads, the set is left untouched, so old entries for cleanUpOrigin stay.
    val newMapData = viewModel.loadMapData(key) ?: return
    // The update lambda is retried on concurrent change, so block may run more than once.
    viewModel.mapDataSetFlow.update { set ->
        (set.filterTo(mutableSetOf()) { holder ->
            holder.key.origin != cleanUpOrigin
        } + MapDataHolder(key, block(newMapData))).toSet()
    }
}
