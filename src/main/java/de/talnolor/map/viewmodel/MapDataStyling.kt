package de.talnolor.map.viewmodel

import de.talnolor.maps.LocationParamsType

/**
 * Data class which contains any data required 
 * to determine which styling should be applied to contained location models.
 */
data class MapDataStyling(
    val highlighted: Boolean = false,
    val locationParamsType: LocationParamsType = LocationParamsType.NORMAL
) {
    companion object {
        /**
         * Highlighted styling that keeps the default NORMAL location params type.
         */
        fun createHighlighted() = MapDataStyling(highlighted = true)
    }
}
