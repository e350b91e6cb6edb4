package de.talnolor.maps.utils

import android.graphics.Point
import android.graphics.Rect
import de.talnolor.data.GeoPoint
import kotlin.math.PI
import kotlin.math.atan
import kotlin.math.cos
import kotlin.math.exp
import kotlin.math.ln
import kotlin.math.sin

/**
 * This class is used to convert lat/lon to the pixel coordinates of
 * the MapView in a defined zoomLevel
 */
abstract class AbstractMapProjection(override val tileSize: Int) : MapProjection {

    companion object {
        const val DEFAULT_ZOOM: Int = 8
    }

    /**
     * Map pixel in rect.
     */
    protected abstract fun updateBounds(bounds: Rect?): Rect

    /**
     * Reused scratch rect. updateBounds refreshes it before every read, so there is no allocation
     * per call.
     */
    private val bounds: Rect = Rect()

    override fun toPixels(point: GeoPoint?, pixel: Point?): Point {
        updateBounds(bounds)

        // An empty viewport or a null point yields (0, 0) rather than null, and the passed pixel
        // is left untouched.
        if (bounds.width() <= 0 || bounds.height() <= 0 || point == null) {
            return Point()
        }

        val result = pixel ?: Point()

        val centerPoint = getCenter()
        // left and top are the world-pixel coordinates of the viewport's upper-left corner: the
        // center minus half the viewport size.
        val left =
            lonToPixelX(centerPoint.getLongitude(), zoomLevel) - (bounds.width() / 2)
        val top =
            latToPixelY(centerPoint.getLatitude(), zoomLevel) - (bounds.height() / 2)

        result.x = (lonToPixelX(point.getLongitude(), zoomLevel) - left).toInt()
        result.y = (latToPixelY(point.getLatitude(), zoomLevel) - top).toInt()

        return result
    }

    override fun getZoomForBounds(
        northLatitude: Double,
        southLatitude: Double,
        westLongitude: Double,
        eastLongitude: Double,
        padding: Double
    ): Double {
        updateBounds(bounds)

        // Measured at zoom 0, so the zoom is log2(viewport / size). E.g. width 1080, padding 28
        // and mapWidth 64 give log2(1024 / 64) = 4.
        val mapHeight: Double = latToPixelY(northLatitude, 0) - latToPixelY(southLatitude, 0)
        val mapWidth: Double = lonToPixelX(eastLongitude, 0) - lonToPixelX(westLongitude, 0)

        // The smaller of the two axis zooms is taken, so the box fits both horizontally and
        // vertically.
        return ((ln((bounds.width() - 2 * padding) / mapWidth) / ln(2.0)) + 1e-3).coerceAtMost(
            (ln((bounds.height() - 2 * padding) / mapHeight) / ln(2.0)) + 1e-3
        )
    }

    override fun getMetersPerPixel(latitude: Float): Float {
        return latitude / getGroundResolution(getCenter().getLatitude(), zoomLevel).toFloat()
    }

    override fun toPixelsAtZoom(point: GeoPoint?, pixel: Point?, zoomLevel: Int): Point {
        if (point == null) {
            return Point()
        }
        val result = pixel ?: Point()

        result.x = lonToPixelX(point.getLongitude(), zoomLevel).toInt()
        result.y = latToPixelY(point.getLatitude(), zoomLevel).toInt()

        // Moves the origin to the map center. At zoom 0 with tileSize 512, lat/lon (0, 0) maps to
        // about (0, 0).
        val pixelOffset: Int = -getMapSize(zoomLevel) / 2
        result.offset(pixelOffset, pixelOffset)

        return result
    }

    override fun fromPixelsAtZoom(pixelX: Float, pixelY: Float, zoomLevel: Int): GeoPoint? {
        updateBounds(bounds)

        if (bounds.width() <= 0 || bounds.height() <= 0) {
            return null
        }

        // get the point from the upper left of the map in respect of its center and modify to match the pixels from MapView
        val pixelOffset: Double = (getMapSize(zoomLevel) / 2).toDouble()
        val xOffset: Double = bounds.left.toDouble() + pixelOffset
        val yOffset: Double = bounds.top.toDouble() + pixelOffset

        return GeoPoint(
            pixelYToLat((pixelY + yOffset), zoomLevel),
            pixelXToLon((pixelX + xOffset), zoomLevel)
        )
    }

    override fun getBounds(): Rect {
        return updateBounds(null)
    }

    /**
     * Calculates the resolution of the map at the specified latitude in projected meters.
     *
     * @param latitude The latitude at which the ground resolution will be computed.
     * @param zoomLevel The zoom level of the map projection.
     * @return The ground resolution in projected meters at the specified latitude and zoom level.
     */
    private fun getGroundResolution(latitude: Double, zoomLevel: Int): Double {
        // ±85.05112878 is the Web Mercator latitude limit, and 6378137 is the WGS84 equatorial
        // radius in metres.
        val clippedLatitude = latitude.coerceIn(-85.05112878, 85.05112878)
        return cos(clippedLatitude * PI / 180) * (2 * PI * 6378137) / getMapSize(zoomLevel)
    }

    private fun getCenter(): GeoPoint {
        updateBounds(bounds)

        // Falls back to (0, 0) while the viewport is empty.
        return fromPixels((bounds.width() / 2).toFloat(), (bounds.height() / 2).toFloat()) ?: GeoPoint(0.0, 0.0)
    }

    /**
     * Latitude to PixelY.
     */
    fun latToPixelY(latitude: Double, zoomLevel: Int): Double {
        val clippedLatitude = latitude.coerceIn(-85.05112878, 85.05112878)
        val sinLatitude = sin(clippedLatitude * (PI / 180))
        // Example: latitude 0 at zoom 0 with tileSize 512 gives 256.001. Latitudes are clipped
        // first, because ±90 would make the logarithm infinite.
        val pixelY = (0.5 - (ln((1 + sinLatitude) / (1 - sinLatitude)) / (4 * PI))) *
                getMapSize(zoomLevel) + 1e-3
        return pixelY
    }

    /**
     * Lon to PixelX.
     */
    fun lonToPixelX(longitude: Double, zoomLevel: Int): Double {
        val clippedLongitude = longitude.coerceIn(-180.0, 180.0)
        // Example with tileSize 512 at zoom 0: longitude 0 gives 256.001, and 180 gives 512.001.
        val pixelX = ((clippedLongitude + 180) / 360) * getMapSize(zoomLevel) + 1e-3
        return pixelX
    }

    /**
     * PixelX to Lon.
     */
    fun pixelXToLon(pixelX: Double, zoomLevel: Int): Double {
        // Inverse of lonToPixelX with no clipping, so pixels outside the map give longitudes
        // beyond ±180.
        return (pixelX / getMapSize(zoomLevel) - 0.5) * 360
    }

    /**
     * PixelY to Lat.
     */
    fun pixelYToLat(pixelY: Double, zoomLevel: Int): Double {
        // Inverse of latToPixelY. pixelY 0 gives about 85.05, and half the map size gives 0.
        return 90 - 360 * atan(exp(-(0.5 - (pixelY / getMapSize(zoomLevel))) * (2 * PI))) / PI
    }

}
