package de.talnolor.map.viewmodel

import de.talnolor.maps.data.MapData

/**
 * Returns the given [MapData] unchanged.
 */
object MapDataIdentity : (MapData) -> MapData {
    /**
     * Returns the same instance, not a copy, so later changes stay visible.
     */
    override fun invoke(mapData: MapData): MapData {
        return mapData
    }
}
