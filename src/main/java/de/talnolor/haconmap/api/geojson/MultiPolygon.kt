/*
 * Three list levels: polygons, then their rings, then ring points encoded by GeoPointSerializer,
 * serialized as MultiPolygon.
 */
package de.talnolor.haconmap.api.geojson

import de.talnolor.data.GeoPoint
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("MultiPolygon")
data class MultiPolygon(
    val coordinates: List<List<List<@Serializable(GeoPointSerializer::class) GeoPoint>>>,
) : Geometry()
