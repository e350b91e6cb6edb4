/*
 * Pairs a location's parameters with the marker style used to draw it.
 */
package de.talnolor.maps

import de.talnolor.data.MapMarkerStyleConfig

data class LocationWithStyle(
    val location: LocationParams,
    val style: MapMarkerStyleConfig
)
