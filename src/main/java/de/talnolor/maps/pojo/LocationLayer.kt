/*
 * Describes one map location layer; only id is required and every other field has a default, so
 * sparse input still builds a layer.
 */
package de.talnolor.maps.pojo

import kotlinx.serialization.Serializable

/**
 * Encoding and decoding go through LocationLayerSerializer rather than a generated serializer.
 */
@Serializable(with = LocationLayerSerializer::class)
data class LocationLayer(
    val haitiKey: String? = null,
    val nameKey: String? = null,
    val name: String? = null,
    val iconKey: String? = null,
    val productMask: Int? = null,
    val poiCategory: List<String> = listOf(),
    val geoFeature: GeoFeature? = null,
    val id: String,
    val filterAttribute: String? = null,
    override var minZoomlevel: Int? = null,
    override var maxZoomlevel: Int? = null
) : Zoomable
