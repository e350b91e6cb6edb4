/*
 * Keeps point lists in memory keyed by URL, with each entry stamped with the time it was stored.
 */
package unnamed

import de.norlalin.htd.android.lib.pauswahl.startapi.model.Point

object PointCache {
    private val cache = HashMap<String, Pair<List<Point>, Long>>()

    /**
     * An unknown URL and an expired entry both return a new empty list, so callers cannot tell
     * them apart. Expired entries stay in the map until putPoints overwrites them.
     */
    fun getCachedPoints(url: String): ArrayList<Point> {
        val previous = cache[url]
        val timestamp = previous?.second

        // cached entries are valid for one day
        return if (timestamp != null)
            if (System.currentTimeMillis() - timestamp < 86400000L)
                previous!!.first as ArrayList<Point>
            else ArrayList()
        else ArrayList()
    }

    fun putPoints(url: String, list: List<Point>) {
        cache[url] = Pair(list, System.currentTimeMillis())
    }

}
