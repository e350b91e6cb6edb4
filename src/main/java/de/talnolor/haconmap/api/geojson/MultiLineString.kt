/*
 * Several lines, each a list of points encoded by GeoPointSerializer, serialized as the Geometry
 * subtype MultiLineString.
 */
package de.talnolor.haconmap.api.geojson

import de.talnolor.data.GeoPoint
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("MultiLineString")
data class MultiLineString(
    val coordinates: List<List<@Serializable(GeoPointSerializer::class) GeoPoint>>,
) : Geometry()
