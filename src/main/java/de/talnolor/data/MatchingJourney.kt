/*
 * Estimates where a journey's vehicle is at a given time from a track of geo points, per-point
 * timestamps and per-point directions. setTimeOffset sets the offset added to every timestamp, and
 * geoPointAtTime walks the timestamps to find the segment that contains the time and interpolates
 * linearly inside it. The direction goes out through the caller's array. The offset, the last
 * direction and the last point are kept between calls, so each result depends on earlier calls.
 */
package de.talnolor.data

import kotlinx.serialization.Serializable

@Serializable
data class MatchingJourney(
    val journey: Journey2,
    val firstStop: Stop2?,
    val lastStop: Stop2?,
    val previousStop: Stop2? = null,
    val nextStop: Stop2? = null,
    val distance: Int = 0,
    val heading: Int = 0,
    val operationDays: List<JourneyProperty<OperationDays2>>? = null,
    val journeyDate: DateTimeValue? = null,
    val isBase: Boolean = false,
    val hasHimMessages: Boolean = false,
    val geoPoints: List<GeoPoint> = emptyList(),
    val timestamps: List<Int> = emptyList(),
    val directions: List<Int> = emptyList()
) {
    /**
     * These body properties are not part of the data class's equals, hashCode or copy, so copy()
     * resets them to their initial values.
     */
    private var timeOffset: Long = 0L
    /**
     * Starts at 0 rather than null, so direction 0 is reported until a segment supplies another
     * value.
     */
    private var selectedDirection: Int? = 0
    private var lastGeoPoint: GeoPoint? = null

    /**
     * Interpolates the position on the track for the given time. Falls back to the journey's position,
     * the last computed point or the previous stop. If [direction] is given, its first element receives
     * the current direction.
     */
    fun geoPointAtTime(time: Long, direction: IntArray?, snapToTrack: Boolean): GeoPoint? {
        var geoPoint: GeoPoint? =
            null
        var foundDirection: Int? = selectedDirection
        // Without snapping, nothing is computed: the point from the previous call is returned,
        // which is null before any snapped call has found one.
        if (!snapToTrack) {
            if (foundDirection != null && direction != null && direction.isNotEmpty()) {
                direction[0] = foundDirection
            }
            return lastGeoPoint
        }
        var foundDirFromTimeStamp =
            false
        if (timestamps.isNotEmpty()) {
            // This is the number of timestamps, used as the loop bound.
            val segmentEndTime = timestamps.size
            var curTime = 0L
            var step = 0
            while (true) {
                if (step >= segmentEndTime) {
                    break
                }
                // The segment that ends at geoPoints[step] runs from curTime to this value;
                // curTime is 0 for step 0.
                val verticesEndTime = timeOffset + timestamps[step]
                // Step 0 has no start point, so it only advances curTime; steps past the end of
                // geoPoints are skipped too.
                if (step in 1..<geoPoints.size) {
                    // Both ends are inclusive, so a time on a shared boundary matches the earlier
                    // segment.
                    if (curTime <= time && time <= verticesEndTime) {
                        val matchingSegmentStartPoint = geoPoints[step - 1]
                        val matchingSegmentEndPoint = geoPoints[step]
                        val deltaTime = time - curTime
                        // Equal timestamps would give a zero duration, which would make the
                        // division fail.
                        val segmentDuration = (verticesEndTime - curTime).coerceAtLeast(1L)
                        // Example: latitudes 50000000 to 50001000, segment 100 to 110, time 105,
                        // gives 50000000 + 5 * 1000 / 10 = 50000500.
                        val lat =
                            matchingSegmentStartPoint.latitudeE6 + deltaTime * (matchingSegmentEndPoint.latitudeE6 - matchingSegmentStartPoint.latitudeE6) / segmentDuration
                        val lng =
                            matchingSegmentStartPoint.longitudeE6 + deltaTime * (matchingSegmentEndPoint.longitudeE6 - matchingSegmentStartPoint.longitudeE6) / segmentDuration
                        geoPoint = GeoPoint(lat.toInt(), lng.toInt())
                        if (direction != null && direction.isNotEmpty() && step < directions.size) {
                            val `val` = directions[step]
                            // A negative stored direction falls back to the journey's heading.
                            val newDirection = if (`val` < 0) {
                                heading
                            } else {
                                `val`
                            }
                            foundDirection = newDirection
                            direction[0] = newDirection
                            selectedDirection = newDirection
                            foundDirFromTimeStamp =
                                true
                        }
                        break
                    }
                }
                curTime = verticesEndTime
                ++step
            }
        }
        // If no segment matched, the fallbacks in order are the journey's position, the last
        // computed point, then the previous stop's location.
        if (geoPoint == null) {
            val currentGeoPoint = journey.position
            if (currentGeoPoint != null) {
                geoPoint = currentGeoPoint
            } else {
                val previousGeoPoint = lastGeoPoint
                if (previousGeoPoint != null) {
                    geoPoint = previousGeoPoint
                } else {
                    val previousStopGeoPoint = previousStop?.location?.geoPoint
                    if (previousStopGeoPoint != null) {
                        geoPoint = previousStopGeoPoint
                    }
                }
            }
        }
        if (geoPoint != null) {
            lastGeoPoint = geoPoint
        }
        // If no segment set a direction, the remembered direction is written instead.
        if (foundDirection != null) {
            val dirInt = foundDirection
            if (!foundDirFromTimeStamp) {
                if (direction != null) {
                    if (direction.isNotEmpty()) {
                        direction[0] = dirInt
                    }
                }
            }
        }
        return geoPoint
    }

    fun setTimeOffset(timeOffset: Long) {
        this.timeOffset = timeOffset
    }

}
