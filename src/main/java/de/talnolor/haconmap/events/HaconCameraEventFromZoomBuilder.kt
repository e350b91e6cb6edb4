/*
 * Turns a ZoomPositionBuilder, plus optional valid-region bounds, into a ZoomPositionCameraEvent
 * for the map. When the builder does not ask for the current position, its points go straight to
 * toCameraEvent. Otherwise build suspends on the location service for the last location and takes
 * one of three paths. A location outside the region is replaced by the region's box and center. A
 * location inside the region is copied onto a new builder. With no location, the builder is copied
 * as it is. The last two paths also end in toCameraEvent, which turns one point or several into an
 * event, or returns null.
 */
package de.talnolor.haconmap.events

import android.content.Context
import de.talnolor.data.GeoPoint
import de.talnolor.data.GeoRect
import de.talnolor.haconmap.R
import de.talnolor.maps.component.ZoomPositionBuilder
import de.talnolor.positioning.LocationServiceFactory
import de.talnolor.positioning.awaitLastLocation
import kotlin.math.max
import kotlin.math.min

/**
 * Builds a camera event from a [ZoomPositionBuilder]. If the current position is requested, it is loaded from the location service;
 * a position outside of the given bounds is replaced by the center of these bounds.
 */
class HaconCameraEventFromZoomBuilder(private val builder: ZoomPositionBuilder, private val bounds: GeoRect?) : HaconCameraEventBuilder() {
    override suspend fun build(context: Context): ZoomPositionCameraEvent? {
        // Without a current-position request, no location lookup happens and the builder's own
        // points decide the result.
        return if (!builder.zoomCurrentPosition()) {
            toCameraEvent(context, builder)
        } else {
            val locationService = LocationServiceFactory.getLocationService(context)
            // Suspends until the location service reports its last location, which may be null.
            val lastLocation = locationService.awaitLastLocation()
            // The region check only runs when both a location and bounds exist, so null bounds
            // accept any location.
            if (lastLocation != null && bounds != null && !bounds.contains(lastLocation.point)) {
                // Filter out locations outside of valid regions
                val lowerLatitude = bounds.lowerLeft.latitudeE6
                val lowerLongitude = bounds.lowerLeft.longitudeE6
                val upperLatitude = bounds.upperRight.latitudeE6
                val upperLongitude = bounds.upperRight.longitudeE6
                // Integer average of the E6 values, truncated toward zero; for example, lower
                // 47000000 and upper 55000000 give 51000000.
                val centerLatitude = (lowerLatitude + upperLatitude) / 2
                val centerLongitude = (lowerLongitude + upperLongitude) / 2
                // Bearing, tilt and padding are reset to 0 here; only the animation flag and
                // callback come from the caller's builder.
                val cameraEvent = ZoomToBoundsEvent(
                    ZoomPositionBuilder()
                        .setBoundsValue(GeoPoint(centerLatitude, centerLongitude))
                        .setBearingValue(0f)
                        .setTiltValue(0f)
                        .setIsAnimated(builder.isAnimated)
                        .setPadding(0)
                        .setCallback(builder.callback), lowerLatitude, upperLatitude, lowerLongitude, upperLongitude
                )
                cameraEvent
            } else if (lastLocation != null) {
                val zoomToRegion = ZoomPositionBuilder()
                // Changes go to a fresh builder filled from the caller's one, with the
                // current-position flag cleared so the result is a fixed target.
                zoomToRegion.applyFrom(builder)
                zoomToRegion.setZoomCurrentPosition(false)
                zoomToRegion.setBoundsValue(lastLocation.point)
                toCameraEvent(context, zoomToRegion)
            } else {
                // Fall back scenario without location, regardless region
                val zoomToRegion = ZoomPositionBuilder()
                zoomToRegion.applyFrom(builder)
                zoomToRegion.setZoomCurrentPosition(false)
                // Keeps the caller's original points, so empty bounds end in a null result.
                toCameraEvent(context, zoomToRegion)
            }
        }
    }

    private fun toCameraEvent(context: Context, builder: ZoomPositionBuilder): ZoomPositionCameraEvent? {
        // A single non-null point is passed through untouched; an empty array or a lone null point
        // gives null.
        return if (builder.bounds.size == 1 && builder.bounds[0] != null) {
            // bounds are center point, we do not calculate anything
            ZoomPositionCameraEvent(builder)
        } else if (builder.bounds.size > 1) {
            // calculate bounds and padding
            val points = builder.bounds
            // Starting at the opposite extremes lets the first non-null point set all four limits,
            // and null entries are skipped.
            var lowerLatitude = Int.MAX_VALUE
            var lowerLongitude = Int.MAX_VALUE
            var upperLatitude = Int.MIN_VALUE
            var upperLongitude = Int.MIN_VALUE
            for (pt in points) {
                if (pt != null) {
                    lowerLatitude = min(lowerLatitude, pt.latitudeE6)
                    lowerLongitude = min(lowerLongitude, pt.longitudeE6)
                    upperLatitude = max(upperLatitude, pt.latitudeE6)
                    upperLongitude = max(upperLongitude, pt.longitudeE6)
                }
            }
            // For example, points (52000000, 13000000) and (48000000, 11000000) give the center
            // (50000000, 12000000).
            val centerLatitude = (lowerLatitude + upperLatitude) / 2
            val centerLongitude = (lowerLongitude + upperLongitude) / 2
            // An explicit padding wins; otherwise the pixel offset of the haf_map_padding
            // dimension is used.
            val padding = builder.padding ?: context.resources.getDimensionPixelOffset(R.dimen.haf_map_padding)
            // When the builder marks a bounding-box recreation, padding is passed as null; bearing
            // defaults to 0 and tilt is always 0.
            ZoomToBoundsEvent(
                ZoomPositionBuilder()
                    .setBoundsValue(GeoPoint(centerLatitude, centerLongitude))
                    .setBearingValue(builder.bearing ?: 0f)
                    .setTiltValue(0f)
                    .setIsAnimated(builder.isAnimated)
                    .setPadding(if (!builder.isBoundingBoxRecreation) padding else null)
                    .setCallback(builder.callback), lowerLatitude, upperLatitude, lowerLongitude, upperLongitude
            )
        } else {
            null
        }
    }
}
