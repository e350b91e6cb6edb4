package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Wire values of HCIGeoDataType in the HCI backend's JSON, in the order of GeoDataTypeSerializer.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIGeoDataType")
enum class GeoType {
    @SerialName("GeoJSON")
    GEOJSON
}
