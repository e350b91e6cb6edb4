package de.talnolor.data

/**
 * Kind of a geo feature shown on the map (an area or line from the server or the map configuration).
 * The names match the HCI wire names, so a value converts to the HCI type by name.
 */
enum class GeoFeatureType {
    BICYCLE_PATH,
    PARKING_ZONE,
    SERVICE_AREA,
    STATION_AREA,
    TRAFFIC,
}
