/*
 * Stateless helpers for the live map. They hit-test journey markers around a tap, look up journey
 * parameters by handle, and convert a heading index to degrees. They also decide whether the live
 * map hint is hidden and pick which extra marker info to show.
 */
@file:JvmName("LiveMapUtils")

package de.talnolor.maps.manager

import android.content.Context
import android.graphics.Point
import android.view.ViewConfiguration
import de.talnolor.data.GeoPoint
import de.talnolor.data.MatchingJourney
import de.talnolor.maps.NearbyJourneyParams
import de.talnolor.maps.component.MapComponent
import de.talnolor.maps.data.ConnectionJourneyFilter
import de.talnolor.maps.data.LiveMapConfig
import de.talnolor.maps.events.JourneyGeoEvent
import de.talnolor.maps.marker.MapMarker
import de.talnolor.maps.pojo.LiveMap
import kotlin.math.hypot

fun findNearbyJourneys(geoEvent: JourneyGeoEvent, mapJourneys: List<MapMarker>, mapComponent: MapComponent, context: Context): List<NearbyJourneyParams> {
    /* We search all journeys that are in a certain range of the click event. */
    val center = mapComponent.toPixels(geoEvent.geoPoint, null) ?: Point(0, 0)
    val touchSlop = ViewConfiguration.get(context).scaledTouchSlop.toFloat()
    val topLeft = mapComponent.fromPixels(center.x - touchSlop, center.y - touchSlop) ?: GeoPoint(0, 0)
    val bottomRight = mapComponent.fromPixels(center.x + touchSlop, center.y + touchSlop) ?: GeoPoint(0, 0)
    // Half the diagonal of the touch-slop square in E6 units: corners differing by 300 latitude
    // and 400 longitude give 500, so the limit is 250. Failed conversions fall back to (0, 0).
    val maxDistance = hypot(
        (bottomRight.latitudeE6 - topLeft.latitudeE6).toDouble(),
        (bottomRight.longitudeE6 - topLeft.longitudeE6).toDouble()
    ) / 2
    return mapJourneys.filter {
        hypot(
            (geoEvent.geoPoint.latitudeE6 - it.getPosition().latitudeE6).toDouble(),
            (geoEvent.geoPoint.longitudeE6 - it.getPosition().longitudeE6).toDouble()
        ) < maxDistance
    }.mapNotNull { it.journeyParams }
}

fun findJourneyParams(
    matchingJourney: MatchingJourney?,
    mapJourneys: Map<String, MapMarker>
): NearbyJourneyParams? {
    val id = matchingJourney?.journey?.handle?.data
    // Null when any link of the handle chain is null or no marker has that id.
    return if (id != null) mapJourneys[id]?.journeyParams else null
}

/**
 * Get heading value in degrees from an index (whole circle is 32 units).
 */
fun getHeadingDegrees(index: Int): Float {
    var degrees = index * 360f / 32f

    // Each index step is 11.25 degrees, reflected around 90: index 0 gives 90, index 8 gives 0,
    // index 12 gives -45, which becomes 315 below.
    degrees = -1f * (degrees - 90f)

    if (degrees < 0.0f) degrees += 360.0f
    // Catches values still negative after one wrap, such as index 48 giving -450, then -90, then
    // 270; it also lowers values above 360.
    if (degrees < 0.0f) degrees += 360.0f else if (degrees > 360.0f) degrees -= 360.0f
    return degrees
}

fun isLiveMapHintHidden(m: LiveMap?, liveMapState: LiveMapConfig?, journeyFilter: ConnectionJourneyFilter?): Boolean {
    if (m == null) {
        return liveMapState != null && liveMapState.isActive()
    }
    val simpleFilter = (m.journeyFilter || m.connectionFilter) &&
            (journeyFilter != null && !journeyFilter.hasJourneyFilter() && !journeyFilter.hasConnectionFilter())
    val expertMode = !m.enabled || m.livemapButton || m.toolboxToggle ||
            m.connectionFilter && (journeyFilter == null || !journeyFilter.hasConnectionFilter()) ||
            m.journeyFilter && (journeyFilter == null || !journeyFilter.hasJourneyFilter()) ||
            liveMapState == null || liveMapState.isActive()
    val activeFilter = liveMapState != null && liveMapState.isActive()
    // Without liveMapState, expertMode is true and the hint shows; an active state makes
    // expertMode && !activeFilter false, so it is hidden unless simpleFilter holds.
    return !(simpleFilter || expertMode && !activeFilter)
}

fun updateInfoVisibility(marker: MapMarker, zoom: Int, liveMapState: LiveMapConfig, context: Context) {
    val zoomedIn = zoom >= 10
    val li = if (zoomedIn) liveMapState.getActivationState() === LiveMapConfig.ActivationState.Activated else false
    marker.setAdditionalInfosBelowVisible(
        (if (li) 1 else 0) + (if (zoomedIn && liveMapState.liveMap?.drawRealtimeHint == true) 2 else 0),
        context
    )
}
