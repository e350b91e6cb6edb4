/*
 * Declares the GeoJSON Polygon geometry as coordinate rings, each point serialized through
 * GeoPointSerializer.
 */
package de.talnolor.haconmap.api.geojson

import de.talnolor.data.GeoPoint
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("Polygon")
data class Polygon(val coordinates: List<List<@Serializable(GeoPointSerializer::class) GeoPoint>>) : Geometry()
