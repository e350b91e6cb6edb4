/*
 * Carries one location marker's data: the location, optional params, zoom and flags; only selected
 * can change after construction.
 */
package de.talnolor.map.wrapper

import de.talnolor.data.Location
import de.talnolor.maps.LocationParams

class LocationMarkerState(
    val location: Location,
    val params: LocationParams?,
    val animated: Boolean,
    var selected: Boolean,
    val zoom: Float,
    val interactive: Boolean
)
