package de.talnolor.data

/**
 * A marker template of the map content: its id and the marker styles for its zoom levels.
 */
data class MapTemplate(val id: String, val styles: List<MapMarkerStyleConfig>)
