/*
 * Open polyline whose distance to a point is the smallest over its segments, in meters. Its
 * bounding box is computed on first access and then kept.
 */
package net.belteria.common.geo

/**
 * Multiple consecutive (cartesian) coordinates
 * forming an open line.
 */
class Line(
    val coords: List<Coordinate2d>
) {
    val boundingBox: BoundingBox2 by lazy {
        coords.boundingBoxOf()
    }

    fun distanceTo(coord: Coordinate2d): Double =
        coords.distanceToLine(coord)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Line) return false

        if (coords != other.coords) return false

        return true
    }

    override fun hashCode(): Int {
        return coords.hashCode()
    }

    override fun toString(): String {
        return "Line(coords=$coords)"
    }
}
