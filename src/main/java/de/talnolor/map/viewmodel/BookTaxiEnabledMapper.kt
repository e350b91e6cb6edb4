package de.talnolor.map.viewmodel

import de.talnolor.maps.data.MapConfiguration

/**
 * Maps a [MapConfiguration] to whether taxi booking is enabled.
 */
object BookTaxiEnabledMapper : (MapConfiguration) -> Boolean {
    /**
     * The parameter is non-null; a null argument is rejected on entry.
     */
    override fun invoke(mapConfigurationData: MapConfiguration): Boolean {
        return mapConfigurationData.isBookTaxiEnabled
    }
}
