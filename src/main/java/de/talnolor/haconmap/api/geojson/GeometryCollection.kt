/*
 * Groups Geometry values, possibly further collections, serialized under the subtype name
 * GeometryCollection.
 */
package de.talnolor.haconmap.api.geojson

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("GeometryCollection")
data class GeometryCollection(
    val geometries: List<Geometry>,
) : Geometry()
