/*
 * Holds the shared map data as six lists, each of whose elements is read and written through the
 * custom serializer named on it instead of its type's own serializer.
 */
package de.talnolor.maps.pojo

import kotlinx.serialization.Serializable

/**
 * Every list defaults to empty, so input lacking any of these keys still decodes.
 */
@Serializable
data class MapCommons(
    val modes: List<@Serializable(with = MapModeSerializer::class) MapMode> = emptyList(),
    val haitiLayers: List<@Serializable(with = BaseHaitiLayerSerializer::class) BaseHaitiLayer> = emptyList(),
    val locationLayers: List<@Serializable(with = LocationLayerSerializer::class) LocationLayer> = emptyList(),
    val geoFeatures: List<@Serializable(with = GeoFeatureSerializer::class) GeoFeature> = emptyList(),
    val locationGroups: List<@Serializable(with = LocationGroupSerializer::class) LocationGroup> = emptyList(),
    val boundingBoxes: List<@Serializable(with = BoundingBoxSerializer::class) BoundingBox> = emptyList()
)
