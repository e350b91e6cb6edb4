/*
 * A list of points encoded by GeoPointSerializer, shaped like LineString but serialized under the
 * subtype name MultiPoint.
 */
package de.talnolor.haconmap.api.geojson

import de.talnolor.data.GeoPoint
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("MultiPoint")
data class MultiPoint(
    val coordinates: List<@Serializable(GeoPointSerializer::class) GeoPoint>,
) : Geometry()
