/*
 * Ordered sequence of points, each encoded by GeoPointSerializer, serialized as the Geometry
 * subtype LineString.
 */
package de.talnolor.haconmap.api.geojson

import de.talnolor.data.GeoPoint
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("LineString")
data class LineString(
    val coordinates: List<@Serializable(GeoPointSerializer::class) GeoPoint>,
) : Geometry()
