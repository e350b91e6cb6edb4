package de.talnolor.map.viewmodel

import de.talnolor.maps.data.MapConfiguration

/**
 * Maps a [MapConfiguration] to whether showing the bounding box is enabled.
 */
object BoundingBoxEnabledMapper : (MapConfiguration) -> Boolean {
    /**
     * The parameter is non-null; a null argument is rejected on entry.
     */
    override fun invoke(mapConfigurationData: MapConfiguration): Boolean {
        return mapConfigurationData.isShowBoundingBoxEnabled
    }
}
