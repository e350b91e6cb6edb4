/*
 * Picks a marker style for a template at a given zoom and caches the answer per template id and
 * whole zoom level. getStyle builds the cache key and calls findStyle only when the key has no
 * stored value. findStyle sorts the template's styles by minimum zoom and takes the highest one
 * the zoom reaches.
 */
package de.talnolor.data

class MapMarkerStyleProvider(val templates: List<MapTemplate>) {

    private val styleCache: MutableMap<Key, MapMarkerStyleConfig?> = mutableMapOf()

    fun getStyle(templateId: String, zoom: Float): MapMarkerStyleConfig? {
        // toInt truncates toward zero, so zooms 12.2 and 12.7 share the key for 12.
        val zoomInt = zoom.toInt()
        val key = Key(templateId, zoomInt)
        // getOrPut treats a stored null as absent, so a lookup that finds no style is recomputed
        // on every call.
        return styleCache.getOrPut(key) { findStyle(templateId, zoomInt) }
    }

    /** Returns the style with the highest minimum zoom level that still applies to [zoom]. */
    fun findStyle(templateId: String, zoom: Int): MapMarkerStyleConfig? {
        // With minimum zooms 5, 10 and 14, zoom 12 yields the style for 10, while zoom 3 or an
        // unknown template id yields null.
        return templates.firstOrNull { it.id == templateId }
            ?.styles
            ?.sortedWith(ZoomLevelComparator())
            ?.lastOrNull { zoom >= it.minZoomLevel }
    }

    data class Key(val templateId: String, val zoomLevel: Int)

    private class ZoomLevelComparator : Comparator<MapMarkerStyleConfig> {
        override fun compare(left: MapMarkerStyleConfig, right: MapMarkerStyleConfig): Int {
            return compareValues(left.minZoomLevel, right.minZoomLevel)
        }
    }
}
