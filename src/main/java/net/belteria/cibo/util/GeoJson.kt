package net.belteria.cibo.util

import kotlinx.serialization.Serializable
import net.belteria.common.geo.Coordinate
import net.belteria.common.geo.Polygon

/**
 * A GeoJson geometry.
 * @property type is the string name of the type of geoJson e.g. Polygon
 * @property coordinates is a nested list of coordinate pairs
 */
@Serializable
internal data class GeoJson(
    val type: String,
    val coordinates: List<List<List<Double>>>
) {
    /**
     * Converts the [GeoJson] to a [Polygon].
     */
    fun toGeometry(): Polygon {
        // All rings are merged into one point list. A pair with fewer than two numbers throws, and
        // extra numbers are ignored.
        return Polygon(
            coordinates
                .flatten()
                .map { (lat, lon) -> Coordinate(lon, lat).toCoordinate2d() }
        )
    }
}
