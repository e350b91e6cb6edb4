/*
 * A GeoJSON feature, tagged "Feature" when serialized, whose geometry and properties become null
 * if absent.
 */
package de.talnolor.haconmap.api.geojson

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

@Serializable
@SerialName("Feature")
data class Feature(
    val geometry: Geometry? = null,
    val properties: JsonObject? = null
) : GeoJson()
