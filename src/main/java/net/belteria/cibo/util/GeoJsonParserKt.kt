/*
 * Decodes a GeoJson string with kotlinx.serialization and converts the result into a Polygon.
 */
package net.belteria.cibo.util

import kotlinx.serialization.json.Json
import net.belteria.common.geo.Polygon

internal fun Polygon.Companion.parseGeoJson(string: String): Polygon {
    val geoJson = Json.decodeFromString(GeoJson.serializer(), string)
    return geoJson.toGeometry()
}
