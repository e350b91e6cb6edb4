/*
 * Bounding box and point-to-polyline distance over lists of projected points, used by Line and
 * Polygon.
 */
package net.belteria.common.geo

import kotlin.math.max
import kotlin.math.min

fun List<Coordinate2d>.boundingBoxOf(): BoundingBox2 {
    // Starting from extremes means an empty list yields a box with minimums above maximums, which
    // contains no point.
    var minX = Double.MAX_VALUE
    var maxX = -Double.MAX_VALUE
    var minY = Double.MAX_VALUE
    var maxY = -Double.MAX_VALUE

    for (coord in this) {
        minX = min(coord.x, minX)
        maxX = max(coord.x, maxX)
        minY = min(coord.y, minY)
        maxY = max(coord.y, maxY)
    }

    return BoundingBox2(Coordinate2d(minX, minY), Coordinate2d(maxX, maxY))
}

fun List<Coordinate2d>.distanceToLine(point: Coordinate2d): Double {
    var best = Double.MAX_VALUE
    val lastIndex = size - 1
    // Lists with fewer than two points skip the loop and return Double.MAX_VALUE.
    for (i in 0 until lastIndex) {
        val a = this[i]
        val b = this[i + 1]
        val d2 = a.squaredDistanceTo(b)
        val dist = if (d2 == 0.0) {
            a.distanceTo(point)
        } else {
            // projection of the point onto the segment, clamped to its ends
            var t = dot(point - a, b - a) /
                d2
            // t is the closest point's fraction along the segment. For a = (0,0), b = (10,0) and
            // point (15,3), the raw 1.5 clamps to 1, giving b.
            t = max(0.0, min(1.0, t))
            point.distanceTo(a + (b - a).scale(t))
        }

        best = min(best, dist)
    }

    return best
}
