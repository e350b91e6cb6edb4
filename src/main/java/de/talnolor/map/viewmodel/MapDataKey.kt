package de.talnolor.map.viewmodel

/**
 * Class to be used as a key for determining, if two MapData might contain the same LocationModels.
 */
data class MapDataKey(val origin: Any, val styling: MapDataStyling)
