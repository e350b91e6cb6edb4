package de.talnolor.maps.utils

import android.graphics.Rect

/**
 * projection class that keeps a fixed zoom level
 *
 * @param zoomLevel         The fixed zoom level of the projection
 */
class FixedZoomMapProjection(override val zoomLevel: Int, tileSize: Int = 512) :
    AbstractMapProjection(tileSize) {

    /**
     * The viewport is the whole map at the fixed zoom. right and bottom are set to the map size,
     * while left and top keep their incoming values (0 for a new Rect).
     */
    override fun updateBounds(bounds: Rect?): Rect {
        val result = bounds ?: Rect()
        result.right = getMapSize()
        result.bottom = result.right

        return result
    }
}
