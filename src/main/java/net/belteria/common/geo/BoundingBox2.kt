/*
 * Axis-aligned rectangle in the projected x/y plane. leftUpper is the minimum corner and
 * rightLower the maximum, so top is the smaller y. contains and distanceToXY assume left <= right
 * and top <= bottom. Distances here are plain Cartesian units, not meters.
 */
package net.belteria.common.geo

import kotlin.math.max
import kotlin.math.min
import kotlin.math.sqrt

class BoundingBox2(val leftUpper: Coordinate2d, val rightLower: Coordinate2d) {
    val left get() = leftUpper.x
    val right get() = rightLower.x
    val top get() = leftUpper.y
    val bottom get() = rightLower.y

    /**
     * true if the bounding box contains a point (inclusive)
     */
    fun contains(x: Double, y: Double): Boolean =
        x <= right && left <= x && y <= bottom && top <= y

    /**
     * Smallest distance from the bounding box to a (cartesian) point.
     */
    fun distanceToXY(x: Double, y: Double): Double {
        // An axis gap is zero when the point lies between that axis's edges. For a box spanning
        // 0..10 on both axes and the point (13, 14), dx = 3, dy = 4 and the result is 5.
        val dx = maxOf(0.0, left - x, x - right)
        val dy = maxOf(0.0, top - y, y - bottom)
        return sqrt(dx * dx + dy * dy)
    }

    fun distanceTo(p: Coordinate2d) = distanceToXY(p.x, p.y)

    /**
     * Takes the smaller minimum corner and the larger maximum corner on each axis, so the result
     * covers both boxes and any gap between them.
     */
    fun union(other: BoundingBox2): BoundingBox2 = BoundingBox2(
        Coordinate2d(
            x = min(this.leftUpper.x, other.leftUpper.x),
            y = min(this.leftUpper.y, other.leftUpper.y)
        ),
        Coordinate2d(
            x = max(this.rightLower.x, other.rightLower.x),
            y = max(this.rightLower.y, other.rightLower.y)
        )
    )

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BoundingBox2) return false

        if (leftUpper != other.leftUpper) return false
        if (rightLower != other.rightLower) return false

        return true
    }

    override fun hashCode(): Int {
        var result = leftUpper.hashCode()
        result = 31 * result + rightLower.hashCode()
        return result
    }

    override fun toString(): String {
        return "BoundingBox(leftUpper=$leftUpper, rightLower=$rightLower)"
    }

    companion object {
        /**
         * A zero-size box at the origin, which contains only the point (0, 0).
         */
        val EMPTY: BoundingBox2 = BoundingBox2(Coordinate2d.ORIGIN, Coordinate2d.ORIGIN)
    }
}
