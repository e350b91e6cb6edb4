package de.talnolor.data.history

import de.talnolor.positioning.GeoPositioning
import de.talnolor.utils.GeoUtils

object HistoryUtils {
    @JvmStatic
    fun getNearbyFavorites(
        center: GeoPositioning?,
        distance: Int,
        count: Int
    ): List<NearbyFavoriteItem> {
        // Without a position there is nothing to measure against, so the result is empty.
        if (center == null) return emptyList()
        return History.getConnectionRequestHistory().items
            .filter {
                it.isFavorite && run {
                    val geoPoint = it.data.getOrigin().geoPoint

                    geoPoint != null && GeoUtils.distance(geoPoint, center.point) <= distance
                }
            }
            .map {
                NearbyFavoriteItem(it)
            }
            // nearest first
            .sortedWith { item1, item2 ->
                GeoUtils.distance(item1.data.getOrigin().geoPoint!!, center.point) -
                    GeoUtils.distance(item2.data.getOrigin().geoPoint!!, center.point)
            }
            .take(count)
    }
}
