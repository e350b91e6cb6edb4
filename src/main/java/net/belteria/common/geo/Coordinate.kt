/*
 * Geographic point in degrees, serialized as a [lat, lon] list. distanceTo gives great-circle
 * meters. toCoordinate2d projects with the Mercator formula into the plane used by Coordinate2d,
 * whose toCoordinate reverses it.
 */
package net.belteria.common.geo

import kotlinx.serialization.Serializable
import kotlin.math.PI
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.ln
import kotlin.math.pow
import kotlin.math.sqrt
import kotlin.math.tan

@Serializable(with = CoordinateSerializer::class)
class Coordinate(val lat: Double, val lon: Double) {
    fun distanceTo(other: Coordinate) = haversineDistance(this, other)

    /**
     * Drops digits past the fifth decimal, rounding toward zero: 48.1234567 becomes 48.12345 and
     * -1.234567 becomes -1.23456.
     */
    fun truncate() = Coordinate(
        (lat * 10.0.pow(5)).toInt() / 10.0.pow(5),
        (lon * 10.0.pow(5)).toInt() / 10.0.pow(5)
    )

    fun toCoordinate2d(): Coordinate2d {
        val x = lon * 20037508.34 / 180
        val tan = tan((90 + lat) * PI / 360)
        var y = ln(tan)
        y /= PI / 180.0
        y = y * 20037508.34 / 180

        // Subtracting from 12000000 flips the axis so y grows southward. Coordinate2d.toCoordinate
        // removes the same offset.
        return Coordinate2d(x, 12000000 - y)
    }

    companion object {
        /**
         * Haversine on a sphere of diameter 12742 km, scaled to meters. Two points one degree of
         * latitude apart give about 111195.
         */
        fun haversineDistance(a: Coordinate, b: Coordinate): Double {
            val p = PI / 180
            val cosLatDistance = cos((b.lat - a.lat) * p)
            // 12742 km: earth diameter
            return 12742 * asin(
                sqrt(
                    0.5 - cosLatDistance / 2 + cos(a.lat * p) *
                        cos(b.lat * p) *
                        (1 - cos((b.lon - a.lon) * p)) / 2
                )
            ) * 1000
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Coordinate) return false

        if (lat.compareTo(other.lat) != 0) return false
        if (lon.compareTo(other.lon) != 0) return false

        return true
    }

    override fun hashCode(): Int {
        var result = lat.hashCode()
        result = 31 * result + lon.hashCode()
        return result
    }

    override fun toString(): String {
        return "Coordinate(lat=$lat, lon=$lon)"
    }
}
