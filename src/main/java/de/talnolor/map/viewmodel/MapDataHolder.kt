package de.talnolor.map.viewmodel

import de.talnolor.maps.data.MapData

/**
 * Data class to hold a [MapData] and the [MapDataKey] that was used to construct the mapdata.
 */
data class MapDataHolder(val key: MapDataKey, val mapData: MapData)
