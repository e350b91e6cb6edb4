/*
 * Gathers location helpers: a current-position entry, product filtering by class bitmask, accuracy
 * extraction, favourite stations from the station history, and ordering by distance.
 */
package de.talnolor.utils

import android.content.Context
import android.text.TextUtils
import de.talnolor.common.R
import de.talnolor.data.GeoPoint
import de.talnolor.data.Location
import de.talnolor.data.Product
import de.talnolor.data.history.History
import de.talnolor.positioning.GeoPositioning

object LocationUtils {
    @JvmStatic
    fun createCurrentPosition(context: Context): Location {
        // Type 98 is the type LocationResourceProvider maps to haf_ic_currpos.
        return Location(context.getString(R.string.haf_current_position), 98)
    }

    @JvmStatic
    @JvmOverloads
    fun getProductsForClass(location: Location, productClass: Int, onlyWithInfo: Boolean = false): List<Product> {
        // A product is kept when all its class bits lie inside the mask. Example: class 4 with
        // mask 6 is kept, because 4 and 6 gives 4. Class 5 is dropped, because 5 and 6 gives 4. A
        // product of class 0 always passes the bitmask check.
        return location.products.filter { (it.productClass and productClass) == it.productClass && (!onlyWithInfo || !TextUtils.isEmpty(it.icon.iconResource)) }
    }

    @JvmStatic
    fun getAccuracyInMeters(positioning: GeoPositioning?): Int? {
        // Gives null when positioning is null or its accuracy is not of the METERS type.
        return positioning?.takeIf { it.accuracyType == GeoPositioning.AccuracyType.METERS }?.accuracy
    }

    @JvmStatic
    val favoriteStations: List<Location>
        get() = History.getStationHistory().items.filter { it.isFavorite }.map { it.data.location }

    class DistanceComparator(private val ownPosition: GeoPoint): Comparator<Location> {
        constructor(ownPosition: GeoPositioning) : this(ownPosition.point)

        override fun compare(loc1: Location, loc2: Location): Int {
            // A location without a geoPoint gets Int.MAX_VALUE, so it sorts after every location
            // that has a position.
            val lhsDistance = loc1.geoPoint?.let { distance(it, ownPosition) } ?: Int.MAX_VALUE
            val rhsDistance = loc2.geoPoint?.let { distance(it, ownPosition) } ?: Int.MAX_VALUE

            return lhsDistance - rhsDistance
        }
    }
}
