/*
 * Polygon of projected points, serialized as a list of [x, y] pairs. contains rejects points
 * outside the bounding box before even-odd ray casting. distanceTo is zero inside; outside, it is
 * the meters to the nearest edge of the ring closed back to its first vertex.
 */
package net.belteria.common.geo

import kotlinx.serialization.Serializable

@Serializable(with = PolygonSerializer::class)
class Polygon(
    val coords: List<Coordinate2d>
) {
    val boundingBox: BoundingBox2 by lazy {
        coords.boundingBoxOf()
    }

    /**
     * Returns true if the polygon contains the point ([x], [y]) (even-odd rule);
     * otherwise returns false.
     */
    fun contains(x: Double, y: Double): Boolean {
        // An empty polygon fails here, so coords.last() is never reached on an empty list.
        if (!boundingBox.contains(x, y)) {
            return false
        }

        var qt = false

        var j = coords.last()

        // Each step tests the edge from j to i, starting with the closing edge. The straddle test
        // ensures i.y != j.y before dividing.
        coords.forEach { i ->
            if (((i.y > y) != (j.y > y)) && (x < (j.x - i.x) * (y - i.y) / (j.y - i.y) + i.x)) {
                qt = qt.not()
            }

            j = i
        }

        return qt
    }

    fun contains(coord: Coordinate2d): Boolean = contains(coord.x, coord.y)

    fun distanceTo(coord: Coordinate2d): Double {
        if (contains(coord)) {
            return 0.0
        }

        return (if (coords.size > 1) coords + coords.first() else coords).distanceToLine(coord)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Polygon) return false

        if (coords != other.coords) return false

        return true
    }

    override fun hashCode(): Int {
        return coords.hashCode()
    }

    override fun toString(): String {
        return "Polygon(coords=$coords)"
    }
}
