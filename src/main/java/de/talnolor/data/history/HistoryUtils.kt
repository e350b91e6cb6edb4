/*
 * Finds favorite connection requests whose start location lies within a given distance of a
 * position. Results are ordered nearest first and cut to at most count entries.
 */
package de.talnolor.data.history

import de.talnolor.positioning.GeoPositioning
import de.talnolor.utils.distance as geoDistance

object HistoryUtils {
    @JvmStatic
    fun getNearbyFavorites(
        center: GeoPositioning?,
        distance: Int,
        count: Int
    ): List<NearbyFavoriteItem> {
        // Without a position no distance can be measured, so the result is empty.
        if (center == null) return emptyList()
        return History.getConnectionRequestHistory().items
            .filter {
                // Favorites whose start location has no geo point are dropped here, which is why
                // the sort below can dereference the geo point with !!.
                it.isFavorite && run {
                    val geoPoint = it.data.getStartLocation().geoPoint

                    geoPoint != null && geoDistance(geoPoint, center.point) <= distance
                }
            }
            .map {
                NearbyFavoriteItem(it)
            }
            // nearest first
            .sortedWith { item1, item2 ->
                geoDistance(item1.data.getStartLocation().geoPoint!!, center.point) -
                    geoDistance(item2.data.getStartLocation().geoPoint!!, center.point)
            }
            .take(count)
    }
}
