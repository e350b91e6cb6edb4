package de.talnolor.maps.utils

import android.graphics.Point
import android.graphics.Rect
import de.talnolor.data.GeoPoint
import de.talnolor.data.GeoRect

/**
 * Provides utility methods for converting between geographical coordinates and screen (pixel) coordinates
 * on map views, based on the current center and zoom level.
 */
interface MapProjection {
    /**
     * Size in pixels of the whole map at zoom level 0.
     */
    val tileSize: Int

    /**
     * The current zoom level being used for projections.
     */
    val zoomLevel: Int

    /**
     * Converts a geographic point to screen pixel coordinates at the current zoom level.
     *
     * @param point The [GeoPoint] to convert
     * @param pixel Optional [Point] that receives the result
     * @return A [Point] representing pixel coordinates in the map viewport
     */
    fun toPixels(point: GeoPoint?, pixel: Point? = null): Point

    /**
     * Converts a geographic point to pixel coordinates at the given zoom level.
     *
     * @param point The [GeoPoint] to convert
     * @param pixel Optional [Point] that receives the result
     * @param zoomLevel zoomLevel to use for calculation
     * @return A [Point] representing pixel coordinates, offset by half the map size
     */
    fun toPixelsAtZoom(point: GeoPoint?, pixel: Point?, zoomLevel: Int): Point

    /**
     * Converts screen pixel coordinates to geographic coordinates using the current zoom level.
     *
     * @param pixelX The x pixel coordinate
     * @param pixelY The y pixel coordinate
     *
     * @return A [GeoPoint] representing the geographic coordinates
     */

    fun fromPixels(pixelX: Float, pixelY: Float): GeoPoint? {
        // Uses the projection's current zoom level.
        return fromPixelsAtZoom(pixelX, pixelY, zoomLevel)
    }

    /**
     * Converts screen pixel coordinates to geographic coordinates at the provided zoom level.
     *
     * @param pixelX The x pixel coordinate
     * @param pixelY The y pixel coordinate
     * @param zoomLevel zoomLevel to use for calculation
     * @return A [GeoPoint] representing the geographic coordinates
     */

    fun fromPixelsAtZoom(pixelX: Float, pixelY: Float, zoomLevel: Int): GeoPoint?

    /**
     * Gets the current bounding rectangle in screen pixel coordinates.
     *
     * @return A [Rect] representing the current map bounds in screen coordinates
     */
    fun getBounds(): Rect

    /**
     * Calculates and returns the projected map size in pixels for the given zoom level.
     *
     * @param zoom The zoom level to calculate map size for. Defaults to the current zoom level.
     * @return The map size in pixels at the specified zoom level.
     */
    fun getMapSize(zoom: Int = zoomLevel): Int {
        // Doubles per zoom level, e.g. 512 at zoom 0 and 4096 at zoom 3. The Int overflows once
        // tileSize * 2^zoom exceeds Int.MAX_VALUE; with 512 that happens from zoom 22.
        return tileSize shl zoom
    }

    /**
     * Determines the corresponding zoom level required to display a specified geographical
     * bounding box within pixel constraints provided.
     *
     * @param northLatitude The northernmost latitude of the bounding box.
     * @param southLatitude The southernmost latitude of the bounding box.
     * @param westLongitude The westernmost longitude of the bounding box.
     * @param eastLongitude The easternmost longitude of the bounding box.
     * @param padding The pixel padding to subtract from the bounds to calculate the zoom level.
     * @return A [Double] representing the zoom level best suited to display the provided geographical bounds.
     */
    fun getZoomForBounds(
        northLatitude: Double,
        southLatitude: Double,
        westLongitude: Double,
        eastLongitude: Double,
        padding: Double
    ): Double


    /**
     * Divides the given value by the ground resolution (meters per pixel) at the current
     * map center and zoom level.
     *
     * @param latitude The value to divide.
     * @return The given value divided by the ground resolution.
     */
    fun getMetersPerPixel(latitude: Float): Float

    /**
     * Returns a pixel rect for given geoRect.
     */
    fun toPixelRect(geoRect: GeoRect): Rect {
        // Screen y grows downward. The lower-left corner therefore gives the rect's bottom, and
        // the upper-right corner gives its top.
        val lowerLeft: Point = toPixels(geoRect.lowerLeft)
        val upperRight: Point = toPixels(geoRect.upperRight)
        return Rect(lowerLeft.x, upperRight.y, upperRight.x, lowerLeft.y)
    }
}
