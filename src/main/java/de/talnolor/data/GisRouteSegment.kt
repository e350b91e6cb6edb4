package de.talnolor.data

import de.talnolor.utils.GooglePolylineUtils
import kotlinx.serialization.Serializable

/**
 * Representation of a segment (part) of a GIS route
 * @param pointsSequence a list of points defining the routes geometry
 * @param style the styling of this segment
 * @param locations a map which maps a certain point (by index) in the route to a location
 * @param googleCoddedPoly a google polyline encoded string containing the routes geometry
 */
@Serializable(with = GisRouteSegmentGoogleCodingSerializer::class)
class GisRouteSegment(
    pointsSequence: List<GeoPoint>?,
    val style: StyledLine?,
    val locations: Map<Int, Location>?,
    private val googleCoddedPoly: String?
) {

    constructor(pointsSequence: List<GeoPoint>, style: StyledLine?, locations: Map<Int, Location>? = null) : this(
        pointsSequence, style, locations, null
    )

    constructor(googleCoddedPoly: String, style: StyledLine?, locations: Map<Int, Location>?) : this(
        pointsSequence = null,
        style,
        locations,
        googleCoddedPoly
    )

    /**
     * Only a segment built from an encoded string is decoded here, and only when points is first
     * read.
     */
    val points: List<GeoPoint> by lazy {
        pointsSequence
            ?: GooglePolylineUtils.decode(googleCoddedPoly)
    }

    val googleCodedPoly: String

    init {
        // At least one geometry source is needed. If both are given, both are kept as they are and
        // never checked against each other.
        require(!(pointsSequence == null && googleCoddedPoly == null)) {
            "at least one of the following params must be defined: pointsSequence, googleCoddedPoly"
        }

        // For a segment built from points this reads points in the constructor. The require above
        // keeps pointsSequence non-null then.
        googleCodedPoly = googleCoddedPoly ?: GooglePolylineUtils.encode(points)
    }

    /**
     * Geometry is compared by its encoded string, not point by point, and hashCode matches that.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GisRouteSegment) return false
        if (style != other.style) return false
        if (locations != other.locations) return false
        if (googleCodedPoly != other.googleCodedPoly) return false
        return true
    }

    override fun hashCode(): Int {
        var result = style?.hashCode() ?: 0
        result = 31 * result + (locations?.hashCode() ?: 0)
        result = 31 * result + googleCodedPoly.hashCode()
        return result
    }
}

/**
 * The points of all segments in order, one route.
 */
fun List<GisRouteSegment>.toGeoPoints(): List<GeoPoint> = flatMap { it.points }
