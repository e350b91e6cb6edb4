/*
 * Describes an axis-aligned box by its lower-left and upper-right GeoPoints. It answers
 * containment, center and edge queries in either integer micro-degrees or Double degrees. Corner
 * order is taken as given; no constructor checks that lowerLeft really lies below and left of
 * upperRight.
 */
package de.talnolor.data

import de.talnolor.proguard.KeepFields
import de.talnolor.utils.buildBoundingBox

@KeepFields
class GeoRect(
    val lowerLeft: GeoPoint,
    val upperRight: GeoPoint
) {
    constructor(
        latDownE6: Int,
        lonLeftE6: Int,
        latUpE6: Int,
        lonRightE6: Int
    ) : this(
        GeoPoint(latDownE6, lonLeftE6),
        GeoPoint(latUpE6, lonRightE6)
    )

    operator fun contains(point: GeoPoint?): Boolean {
        // Bounds are inclusive on all four sides, and a null point is never contained.
        return point != null && lowerLeft.latitudeE6 <= point.latitudeE6 && point.latitudeE6 <= upperRight.latitudeE6 && lowerLeft.longitudeE6 <= point.longitudeE6 && point.longitudeE6 <= upperRight.longitudeE6
    }

    val center: GeoPoint
        get() = GeoPoint(
            (lowerLeft.latitudeE6 + upperRight.latitudeE6) / 2,
            (lowerLeft.longitudeE6 + upperRight.longitudeE6) / 2
        )

    val upperLatitudeE6: Int
        get() = upperRight.latitudeE6

    val lowerLatitudeE6: Int
        get() = lowerLeft.latitudeE6

    val rightLongitudeE6: Int
        get() = upperRight.longitudeE6

    val leftLongitudeE6: Int
        get() = lowerLeft.longitudeE6

    val upperLatitude: Double
        get() = upperRight.getLatitude()
    val lowerLatitude: Double
        get() = lowerLeft.getLatitude()
    val rightLongitude: Double
        get() = upperRight.getLongitude()
    val leftLongitude: Double
        get() = lowerLeft.getLongitude()

    fun toArray(): Array<GeoPoint> {
        return arrayOf<GeoPoint>(lowerLeft, upperRight)
    }

    override fun toString(): String {
        return "(" + lowerLeft + ", " + upperRight + ")"
    }

    companion object {
        fun fromPoints(bounds: List<GeoPoint>): GeoRect {
            // Whatever buildBoundingBox returns, its first two entries become the lower-left and
            // upper-right corners.
            val arr: Array<GeoPoint> = bounds.toTypedArray<GeoPoint>()
            val box: Array<GeoPoint> = buildBoundingBox(*arr)
            return GeoRect(box.get(0), box.get(1))
        }
    }
}
