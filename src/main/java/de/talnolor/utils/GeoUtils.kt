@file:JvmName("GeoUtils")

package de.talnolor.utils

import de.talnolor.data.GeoPoint
import de.talnolor.data.GeoRect
import de.talnolor.data.Location
import de.talnolor.data.ConSection
import de.talnolor.data.GisData
import de.talnolor.data.PlaceInfo
import kotlin.math.acos
import kotlin.math.asin
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.roundToLong
import kotlin.math.sin
import kotlin.math.sqrt

const val EARTH_CIRCUMFERENCE: Double = 40075016.68557849

/**
 * Coordinates are stored as degrees times 1e6, so latitudeE6 52520000 is 52.52 degrees.
 */
const val MERCATOR_FACTOR: Double = 1000000.0

const val EARTH_RADIUS: Int = 6378137

const val DEG2RAD: Double = 0.017453292519943295

/**
 * Initial great-circle bearing from point1 to point2, in degrees clockwise from north.
 */
fun bearing(point1: GeoPoint, point2: GeoPoint): Double {
    val lat1 = Math.toRadians(point1.latitudeE6 / MERCATOR_FACTOR)
    val long1 = Math.toRadians(point1.longitudeE6 / MERCATOR_FACTOR)
    val lat2 = Math.toRadians(point2.latitudeE6 / MERCATOR_FACTOR)
    val long2 = Math.toRadians(point2.longitudeE6 / MERCATOR_FACTOR)

    val deltaL = long2 - long1
    val x = cos(lat2) * sin(deltaL)
    val y = (cos(lat1) * sin(lat2)) - (sin(lat1) * cos(lat2) * cos(deltaL))
    val bearing = Math.toDegrees(atan2(x, y))

    // atan2 yields -180..180, so this maps into [0, 360), e.g. -90 becomes 270.
    return (bearing + 360) % 360
}

@JvmOverloads
fun ConSection.getNavigationSectionPoints(
    navigationIndex: Int,
    padNorth: Float = 0f,
    padEast: Float = 0f,
    padSouth: Float = 0f,
    padWest: Float = 0f
): Array<GeoPoint>? {
    val gis: GisData = gisData
    if (gis.navigationElements.isNotEmpty() && gis.geoPoints.isNotEmpty()) {
        // navigationIndex must be a valid index and the element a PlaceInfo, or this throws.
        val start: PlaceInfo = gis.navigationElements[navigationIndex] as PlaceInfo
        val size = gis.geoPoints.size - 1
        // Indices are clamped into geoPoints and endIdx to at least startIdx, so the sublist
        // always holds one or more points.
        val startIdx = start.startIndex.coerceIn(0, size)
        val endIdx = start.endIndex.coerceIn(startIdx, size)
        val routeStops = gis.geoPoints.subList(startIdx, endIdx + 1)
        // Any positive pad returns only two corner points instead of the whole route.
        return if (padNorth > 0 || padEast > 0 || padSouth > 0 || padWest > 0) {
            getPaddedBoundingBox(
                routeStops,
                padNorth,
                padEast,
                padSouth,
                padWest
            )
        } else {
            routeStops.toTypedArray()
        }
    }
    return null
}

/**
 * Distance between 2 geo points in metres
 */
fun distance(point1: GeoPoint, point2: GeoPoint): Int {
    // Spherical law of cosines; the result is truncated to whole metres, e.g. 0.001 degrees of
    // longitude at the equator gives 111.
    if (point1 == point2)
        return 0
    val fromLat = point1.latitudeE6
    val toLat = point2.latitudeE6
    val effLatFrom = fromLat * DEG2RAD / MERCATOR_FACTOR
    val effLatTo = toLat * DEG2RAD / MERCATOR_FACTOR
    val fromLongitude = point1.longitudeE6
    val toLongitude = point2.longitudeE6
    val effLongDiff = (fromLongitude - toLongitude) * DEG2RAD / MERCATOR_FACTOR
    return (acos(sin(effLatFrom) * sin(effLatTo) + cos(effLatFrom) * cos(effLatTo) * cos(
        effLongDiff
    )) * EARTH_RADIUS).toInt()
}

private fun getPaddedBoundingBox(
    routeStops: List<GeoPoint>,
    padNorth: Float,
    padEast: Float,
    padSouth: Float,
    padWest: Float
): Array<GeoPoint> {
    // Throws NoSuchElementException when routeStops is empty.
    val maxLat = routeStops.maxOf { it.latitudeE6 }
    val minLat = routeStops.minOf { it.latitudeE6 }
    val maxLon = routeStops.maxOf { it.longitudeE6 }
    val minLon = routeStops.minOf { it.longitudeE6 }

    val paddingLat = maxLat - minLat
    val paddingLon = maxLon - minLon

    // Each pad scales the span of the points, e.g. pad 0.1 on a span of 2000 moves that edge by
    // 200 units.
    val northEast = GeoPoint(
        (maxLat + padNorth * paddingLat).toInt(),
        (maxLon + padEast * paddingLon).toInt()
    )
    val southWest = GeoPoint(
        (minLat - padSouth * paddingLat).toInt(),
        (minLon - padWest * paddingLon).toInt()
    )
    return arrayOf(northEast, southWest)
}

/**
 * Returns a geo point from the navigation section at the given index.
 * Todo: this can't be right, right?
 *
 * @param navigationIndex index of navigation point in section
 * @return geo point from the navigation section at the given index, or null if there is none
 */
fun ConSection.getStartPoint(navigationIndex: Int): GeoPoint? {
    val gis = gisData
    val start = gis.navigationElements[navigationIndex] as PlaceInfo
    return gis.geoPoints.getOrNull(start.startIndex)
}

/**
 * Returns the corner with the smallest and the corner with the largest coordinates of the given points.
 */
fun buildBoundingBox(vararg points: GeoPoint) : Array<GeoPoint> {
    // Starting from the Int extremes lets the first point replace them; with no points the corners
    // come back inverted.
    var minLat = Int.MAX_VALUE.toDouble()
    var minLong = Int.MAX_VALUE.toDouble()
    var maxLat = Int.MIN_VALUE.toDouble()
    var maxLong = Int.MIN_VALUE.toDouble()
    points.forEach {
        minLat = minLat.coerceAtMost(it.getLatitude())
        minLong = minLong.coerceAtMost(it.getLongitude())
        maxLat = maxLat.coerceAtLeast(it.getLatitude())
        maxLong = maxLong.coerceAtLeast(it.getLongitude())
    }
    return arrayOf( GeoPoint(minLat, minLong), GeoPoint(maxLat, maxLong) )
}

@JvmOverloads
fun ConSection.getPointsForZoomInMap(
    padNorth: Float = 0f,
    padEast: Float = 0f,
    padSouth: Float = 0f,
    padWest: Float = 0f
): Array<GeoPoint> {
    val points = mutableListOf<GeoPoint>()

    // Departure and arrival are added so the box covers them even when gisData does not.
    val startPoint = origin.location.geoPoint
    if (startPoint != null)
        points.add(startPoint)

    points.addAll(gisData.geoPoints)

    val destinationPoint = destination.location.geoPoint
    if (destinationPoint != null)
        points.add(destinationPoint)

    return getPaddedBoundingBox(points, padNorth, padEast, padSouth, padWest)
}

/**
 * A null rect means no restriction, so every point counts as inside.
 */
fun isPointInRect(point: GeoPoint?, rect: GeoRect?): Boolean {
    if (rect == null) {
        return true
    }
    return rect.contains(point)
}

/**
 * Returns the first location closest to [refPoint]; locations without a geo point count as farthest.
 */
fun List<Location>.nearestOrNull(refPoint: GeoPoint): Location? =
    minByOrNull { location ->
        location.geoPoint?.let { distance(refPoint, it) } ?: Int.MAX_VALUE
    }

/**
 * Distance in metres between [point] and the line segment from [lineStart] to [lineEnd].
 */
fun distancePointLine(lineStart: GeoPoint, lineEnd: GeoPoint, point: GeoPoint): Int {
    val distance = Math.sqrt(distancePointLineSquare(lineStart, lineEnd, point)).roundToLong()
    return if (distance > Integer.MAX_VALUE) Integer.MAX_VALUE else distance.toInt()
}

/**
 * Squared distance in metres between [point] and the line segment from [lineStart] to [lineEnd].
 */
fun distancePointLineSquare(lineStart: GeoPoint, lineEnd: GeoPoint, point: GeoPoint): Double {
    // draw rectangle
    val p3 = GeoPoint(lineStart.latitudeE6, lineEnd.longitudeE6)
    // Unsigned legs of a local right angle: along the start latitude, then along a meridian.
    val p4 = GeoPoint(lineStart.latitudeE6, point.longitudeE6)

    // calculate distances
    var hP1P3 = distance(lineStart, p3)
    var hP1P2 = distance(p3, lineEnd)
    var hP1P4 = distance(lineStart, p4)
    var hP3R = distance(p4, point)

    // check direction left right
    if (lineEnd.longitudeE6 - lineStart.longitudeE6 < 0) hP1P3 *= -1
    // check direction up down
    if (lineEnd.latitudeE6 - lineStart.latitudeE6 < 0) hP1P2 *= -1
    // check direction left right
    if (point.longitudeE6 - lineStart.longitudeE6 < 0) hP1P4 *= -1
    // check direction up down
    if (point.latitudeE6 - lineStart.latitudeE6 < 0) hP3R *= -1

    val dist: Double
    // A dot product of zero or less puts the foot before lineStart, so the result is the squared
    // distance to lineStart itself.
    if (hP1P4 * hP1P3 + hP3R * hP1P2 <= 0) {
        dist = 0.0
    } else {
        // from here on hP1P4 and hP3R hold the offsets from point to lineEnd
        hP1P4 = hP1P3 - hP1P4
        hP3R = hP1P2 - hP3R
        val dMin = hP1P4 * hP1P3 + hP3R * hP1P2
        dist = if (dMin <= 0) {
            0.0
        } else {
            // Subtracting the squared projection length leaves the squared perpendicular distance,
            // by Pythagoras.
            dMin.toDouble() * dMin / (hP1P3 * hP1P3 + hP1P2 * hP1P2)
        }
    }
    val d = hP1P4 * hP1P4 + hP3R * hP3R - dist

    // just to be sure to avoid negative values
    return if (d < 0.0) {
        0.0
    } else {
        d
    }
}

/**
 * Position of the perpendicular foot of [point] on the segment from [lineStart] to [lineEnd],
 * in percent of the segment length measured from [lineStart], or -1 if it lies outside the segment.
 */
@Suppress("MagicNumber")
fun percentPerpendicularOnLine(lineStart: GeoPoint, lineEnd: GeoPoint, point: GeoPoint): Int {

    // draw rectangle
    val p3 = GeoPoint(lineStart.latitudeE6, lineEnd.longitudeE6)
    val p4 = GeoPoint(lineStart.latitudeE6, point.longitudeE6)

    // calculate distances
    var hP1P3 = distance(lineStart, p3)
    var hP1P2 = distance(p3, lineEnd)
    var hP1P4 = distance(lineStart, p4)
    var hP3R = distance(p4, point)

    // check direction left right
    if (lineEnd.longitudeE6 - lineStart.longitudeE6 < 0) hP1P3 *= -1
    // check direction up down
    if (lineEnd.latitudeE6 - lineStart.latitudeE6 < 0) hP1P2 *= -1
    // check direction left right
    if (point.longitudeE6 - lineStart.longitudeE6 < 0) hP1P4 *= -1
    // check direction up down
    if (point.latitudeE6 - lineStart.latitudeE6 < 0) hP3R *= -1

    var percent = -1

    // -1 when the foot lies before lineStart or past lineEnd; a zero-length segment also ends
    // here, as the first test is then 0.
    if (hP1P4 * hP1P3 + hP3R * hP1P2 <= 0) {
        percent = -1
    } else if ((hP1P3 - hP1P4) * hP1P3 + (hP1P2 - hP3R) * hP1P2 <= 0) {
        percent = -1
    } else {
        var dMin: Double = ((hP1P3 - hP1P4) * hP1P3 + (hP1P2 - hP3R) * hP1P2).toDouble()
        // Negative squared length from lineEnd to the foot.
        dMin = -dMin * dMin / (hP1P3 * hP1P3 + hP1P2 * hP1P2)


        // remember that dMin is negative

        val dist = sqrt(-dMin).roundToLong()

        val distPercent = if (dist > Integer.MAX_VALUE) Integer.MAX_VALUE else dist.toInt()

        val dist2 = distance(lineStart, lineEnd)

        // Integer percent from lineStart, e.g. a 200 m segment with the foot 50 m from lineEnd
        // gives (200 - 50) * 100 / 200 = 75.
        percent = dist2
        percent -= distPercent
        percent *= 100
        percent /= dist2
    }

    return percent
}

fun destinationPoint(point: GeoPoint, distanceMeters: Double, bearing: Float): GeoPoint {

    // Angular distance in radians, e.g. EARTH_RADIUS metres give 1.
    val distRad = distanceMeters / EARTH_RADIUS
    val bearingRad: Double = bearing * DEG2RAD

    val latMeter = point.latitudeE6 * DEG2RAD / 1e6
    val longMeter = point.longitudeE6 * DEG2RAD / 1e6

    val newLatRad =
        asin(sin(latMeter) * cos(distRad) + cos(latMeter) * sin(distRad) * cos(bearingRad))
    val newLongRad = longMeter + atan2(
        sin(bearingRad) * sin(distRad) * cos(latMeter),
        cos(distRad) - sin(latMeter) * sin(newLatRad)
    )

    return GeoPoint(newLatRad / DEG2RAD, newLongRad / DEG2RAD)
}
