/*
 * Point in the projected plane with vector arithmetic used by segment projection in
 * distanceToLine, serialized as [x, y]. squaredDistanceTo works in plane units. distanceTo
 * converts both points back to latitude and longitude and returns great-circle meters.
 */
package net.belteria.common.geo

import kotlinx.serialization.Serializable
import kotlin.math.PI
import kotlin.math.atan
import kotlin.math.exp

@Serializable(with = Coordinate2dSerializer::class)
class Coordinate2d(val x: Double, val y: Double) {
    fun squaredDistanceTo(coord: Coordinate2d) = squaredDistance(this, coord)

    operator fun minus(other: Coordinate2d): Coordinate2d =
        Coordinate2d(x = x - other.x, y = y - other.y)

    fun distanceTo(coord: Coordinate2d): Double = greatCircleDistance(this, coord)

    operator fun plus(other: Coordinate2d): Coordinate2d =
        Coordinate2d(x = x + other.x, y = y + other.y)

    fun scale(factor: Double) = Coordinate2d(x = x * factor, y = y * factor)

    fun toCoordinate(): Coordinate {
        val mx = x
        // Removes the offset added by Coordinate.toCoordinate2d. The point x = 0, y = 12000000
        // maps to latitude 0, longitude 0.
        val my = 12000000 - y

        val _lon = mx / 20037508.34 * 180
        val _lat = my / 20037508.34 * 180
        // Inverse Mercator step that turns the projected northing back into degrees of latitude.
        val lat = 180 / PI * (2 * atan(exp(_lat * PI / 180)) - PI / 2.0)

        return Coordinate(lat, _lon)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Coordinate2d) return false

        if (x.compareTo(other.x) != 0) return false
        if (y.compareTo(other.y) != 0) return false

        return true
    }

    override fun hashCode(): Int {
        var result = x.hashCode()
        result = 31 * result + y.hashCode()
        return result
    }

    override fun toString(): String {
        return "Coordinate2d(x=$x, y=$y)"
    }

    companion object {
        val ORIGIN = Coordinate2d(0.0, 0.0)
    }
}
