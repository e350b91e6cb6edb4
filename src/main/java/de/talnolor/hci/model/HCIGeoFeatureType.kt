package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Wire values of GeoFeatureType in the HCI backend's JSON, in the order of HCIGeoFeatureTypeSerializer.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIGeoFeatureType")
enum class GeoFeatureType {
    @SerialName("BICYCLE_PATH")
    BICYCLE_PATH,
    @SerialName("PARKING_ZONE")
    PARKING_ZONE,
    @SerialName("SERVICE_AREA")
    SERVICE_AREA,
    @SerialName("STATION_AREA")
    STATION_AREA,
    @SerialName("TRAFFIC")
    TRAFFIC
}
