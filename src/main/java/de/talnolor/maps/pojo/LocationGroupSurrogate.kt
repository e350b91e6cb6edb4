package de.talnolor.maps.pojo

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Serialized under the name "LocationGroup"; only id is required when decoding.
 */
@Serializable
@SerialName("LocationGroup")
internal data class LocationGroupSurrogate(
    val url: String? = null,
    val locationLayer: List<@Serializable(with = LocationLayerSerializer::class) LocationLayer> = emptyList(),
    val id: String,
    val useGeoFeatureRequest: Boolean = false,
    val alternativeProvider: String? = null
) {
    /**
     * True only for a non-empty id with url and alternativeProvider null and no layers.
     */
    fun hasOnlyID() = id.isNotEmpty() && url == null && alternativeProvider == null && locationLayer.isEmpty()
}
