package de.talnolor.maps.data

/**
 * What a [MapData] was built from. Markers of a shown connection or journey take precedence over
 * plain location markers at the same place (see isLocationInJourneyOrConnection).
 */
enum class MapDataOrigin {
    Unknown,
    Connection,
    Journey,
}
