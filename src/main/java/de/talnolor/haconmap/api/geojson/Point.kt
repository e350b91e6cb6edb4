/*
 * A single GeoPoint whose coordinates field is encoded by GeoPointSerializer, serialized as the
 * Geometry subtype Point.
 */
package de.talnolor.haconmap.api.geojson

import de.talnolor.data.GeoPoint
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("Point")
data class Point(
    @Serializable(GeoPointSerializer::class)
    val coordinates: GeoPoint,
) : Geometry()
