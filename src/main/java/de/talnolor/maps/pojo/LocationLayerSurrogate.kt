/*
 * A serializable location layer record with the serial name "LocationLayer", in which only id is
 * required. Every other field defaults to null or an empty list, and geoFeature is encoded through
 * GeoFeatureSerializer.
 */
package de.talnolor.maps.pojo

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("LocationLayer")
internal data class LocationLayerSurrogate(
    val haitiKey: String? = null,
    val nameKey: String? = null,
    val name: String? = null,
    val iconKey: String? = null,
    val productMask: Int? = null,
    val poiCategory: List<String> = emptyList(),
    @Serializable(with = GeoFeatureSerializer::class) val geoFeature: GeoFeature? = null,
    val id: String,
    val filterAttribute: String? = null,
    override var minZoomlevel: Int? = null,
    override var maxZoomlevel: Int? = null,
) : Zoomable {
    /**
     * True only when id is non-empty and every other field is unset: null, or an empty list for
     * poiCategory.
     */
    fun hasOnlyID() =
        id.isNotEmpty() && haitiKey == null && nameKey == null && name == null && iconKey == null && productMask == null && filterAttribute == null && minZoomlevel == null && maxZoomlevel == null && geoFeature == null && poiCategory.isEmpty()
}
