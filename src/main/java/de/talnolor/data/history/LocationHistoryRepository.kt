/*
 * Stores a persisted location history in which entries are matched by type, name and, when needed,
 * position, rather than only by key. The same matching is used for lookup, for insertion (which
 * replaces the matched entry) and for building a SmartLocation that keeps data already stored for
 * that place. Only favorable locations without a main mast are accepted. sortedAndFiltered()
 * returns a filtered, sorted view built with FilteredHistoryRepository and
 * LocationHistoryComparator.
 */
package de.talnolor.data.history

import de.talnolor.data.Location
import de.talnolor.tracking.Webbug
import de.talnolor.utils.distance

class LocationHistoryRepository() :
    PersistedHistoryRepository<SmartLocation>(SmartLocationHistoryStore()) {

    fun matchLocation(location: Location): HistoryItem<SmartLocation>? {
        val items = items.filter {
            (it.data.location.type == location.type) && (it.data.location.name == location.name)
        }

        // A unique name match is trusted without checking the position, except for type 3, which
        // always needs a position comparison.
        if (items.size <= 1 && location.type != 3) {
            return items.firstOrNull()
        }

        val locationPosition = location.geoPoint ?: return null

        // pick the closest candidate, but only if it lies within a distance of 50
        return items
            .map {
                // Candidates without a geo point get distance 50, which fails the strict < 50
                // check, so they can never be picked.
                it to (it.data.location.geoPoint?.let { distance(it, locationPosition) }
                    ?: 50)
            }
            .minByOrNull { it.second }
            ?.takeIf { (_, distance) -> distance < 50 }?.first
    }

    override fun insertItem(item: HistoryItem<SmartLocation>) =
        replaceItem(matchLocation(item.data.location), item)

    override fun getKey(data: SmartLocation): String =
        data.location.historyKey

    fun makeSmartLocation(location: Location): SmartLocation {
        val cleaned = location.mainMastOrThis

        // The location is first reduced to its main mast, or kept as it is; data already stored
        // for a matching place is reused with the cleaned location.
        return matchLocation(cleaned)?.data?.copy(location = cleaned) ?: SmartLocation(cleaned)
    }

    override fun isAccepted(data: SmartLocation): Boolean =
        data.location.isFavorable && data.location.mainMast == null

    override fun getItem(o: SmartLocation?): HistoryItem<SmartLocation>? =
        o?.location?.let { matchLocation(it) }

    override fun markAsFavorite(o: SmartLocation?, isFavorite: Boolean): Boolean {
        if (!super.markAsFavorite(o, isFavorite)) {
            return false
        }

        Webbug.trackEvent(
            if (isFavorite) "favorite-location-marked" else "favorite-location-unmarked"
        )

        return true
    }

    object LocationHistoryComparator : Comparator<HistoryItem<SmartLocation>> {
        override fun compare(
            o1: HistoryItem<SmartLocation>,
            o2: HistoryItem<SmartLocation>
        ): Int {
            // Items with a quick-access timestamp come first, ordered by ascending timestamp;
            // items without one sort last, and ties fall back to HistoryItemComparator.
            val qa1 = o1.data.quickAccessTimestamp ?: Long.MAX_VALUE
            val qa2 = o2.data.quickAccessTimestamp ?: Long.MAX_VALUE

            return qa1.compareTo(qa2).takeUnless { it == 0 } ?: HistoryItemComparator<SmartLocation>().compare(
                o1,
                o2
            )
        }
    }

    @JvmOverloads
    fun sortedAndFiltered(
        excludeStops: Boolean = false,
        includeQuickAccess: Boolean = true,
        includeNormal: Boolean = true
    ): HistoryRepository<SmartLocation> =
        FilteredHistoryRepository(this, { item ->
            (!excludeStops || item.data.location.type == 1)
                    && (includeQuickAccess && item.data.isQuickAccess
                    || includeNormal && !item.data.isQuickAccess)
        }, LocationHistoryComparator)
}
