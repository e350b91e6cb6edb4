/*
 * Serialized with type "FeatureCollection"; its features list is required and has no default.
 */
package de.talnolor.haconmap.api.geojson

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("FeatureCollection")
data class FeatureCollection(val features: List<Feature>) : GeoJson()
