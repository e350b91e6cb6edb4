/*
 * Holds an optional connection filter and journey filter, each with the map data drawn for it, and
 * reports which of them the live map configuration switches on. A filter counts only when its
 * object is set and the matching liveMap flag is true. collectGeoPoints then gathers points from
 * the map data of each counted filter. Map data is held weakly, so its points drop out once it is
 * collected.
 */
package de.talnolor.maps.data

import de.talnolor.data.Connection
import de.talnolor.data.GeoPoint
import de.talnolor.data.Journey2
import de.talnolor.maps.MapLine
import java.lang.ref.WeakReference

data class ConnectionJourneyFilter(
    val connectionFilter: Connection? = null,
    val connectionMapData: WeakReference<MapData>? = null,
    val journeyFilter: Journey2? = null,
    val journeyMapData: WeakReference<MapData>? = null,
    val geoPoints: List<GeoPoint> = emptyList(),
    val liveMapState: LiveMapConfig?
) {
    fun collectGeoPoints(): List<GeoPoint> {
        val points = mutableListOf<GeoPoint>()
        if (hasConnectionFilter()) {
            // If the MapData was garbage collected, get() returns null and this filter adds no
            // points.
            connectionMapData?.get()?.let { points += it.extractGeoPoints() }
        }
        if (hasJourneyFilter()) {
            journeyMapData?.get()?.let { points += it.extractGeoPoints() }
        }
        return points
    }

    /**
     * A null liveMapState or liveMap makes the comparison false, so the filter counts as off.
     */
    fun hasConnectionFilter(): Boolean = connectionFilter != null && liveMapState?.liveMap?.connectionFilter == true

    fun hasJourneyFilter(): Boolean = journeyFilter != null && liveMapState?.liveMap?.journeyFilter == true

    fun isActive(): Boolean = hasConnectionFilter() || hasJourneyFilter()

    /**
     * Adds every point of each MapLine shape, then each location's geoPoint where one exists.
     * Other shape types are skipped.
     */
    fun MapData.extractGeoPoints(): List<GeoPoint> {
        val points = mutableListOf<GeoPoint>()
        for (mapShape in mapShapes) {
            if (mapShape is MapLine) {
                points += mapShape.lineAsList
            }
        }
        for (location in locations) {
            location.location.geoPoint?.let { points += it }
        }
        return points
    }
}
