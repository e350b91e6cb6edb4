/*
 * Converts HCI route responses into GisData journeys and TrafficInformation, resolving every index
 * reference against the shared CommonInfo tables. The toJourney extensions and parseJourney
 * collect polyline segments through toStopList and toStop, navigation places from the route's
 * segL, and messages from the route and its segments, then buildJourney assembles them. Indices
 * such as polyXL, locX, icoX and trfMsgX are looked up with findById, and entries that do not
 * resolve are skipped.
 */
package de.talnolor.hci.parser

import de.talnolor.data.AltitudeInfo
import de.talnolor.data.GisData
import de.talnolor.data.GisRouteSegment
import de.talnolor.data.Message2
import de.talnolor.data.PlaceInfo
import de.talnolor.data.TrafficInformation
import de.talnolor.data.hci.HciLocationInfo
import de.talnolor.data.hci.addMessages
import de.talnolor.data.hci.findById
import de.talnolor.data.hci.toColorInt
import de.talnolor.data.hci.toLineStyle
import de.talnolor.hci.model.CommonInfo
import de.talnolor.hci.model.ConnectionSection
import de.talnolor.hci.model.GisRoute
import de.talnolor.hci.model.GisRouteResult
import de.talnolor.hci.model.HCIJourney
import de.talnolor.hci.model.HCIPolyline
import de.talnolor.hci.model.HCIResult
import de.talnolor.hci.model.HciAttributeType
import de.talnolor.hci.model.PolylineGroup

/**
 * A journey carries no navigation elements; a missing polyG gives a null stop list, which
 * buildJourney turns into empty segments.
 */
fun HCIJourney.toJourney(route: GisRoute?, common: CommonInfo): GisData = buildJourney(route, polyG?.toStopList(common), emptyList(), common)

fun ConnectionSection.toJourney(common: CommonInfo): GisData {
    return buildJourney(route, list(common), list2(common), common)
}

fun parseJourney(result: HCIResult): GisData? {
    // first() throws when svcResL is empty, while a result of another type makes the whole
    // function return null.
    val gisResult = result.svcResL.first().result as? GisRouteResult
    // Only the first section of the first connection is converted; missing common, connections or
    // sections yield null.
    return gisResult?.common?.let { common ->
        gisResult.conL.firstOrNull()?.secL?.firstOrNull()?.toJourney(common)
    }
}

// Uses the section's own polyline, otherwise the polylines of its child sections
private fun ConnectionSection.list(i: CommonInfo): List<GisRouteSegment> {
    // The section's own polyline takes precedence, so child polylines are ignored whenever it
    // exists.
    route?.polyline?.let {
        return it.toStopList(i)
    }
    val polyLGs: MutableList<PolylineGroup> = mutableListOf()
    // Children without a route or polyline are skipped and order is kept: children A, B (no
    // polyline), C give A's segments, then C's.
    children.mapNotNullTo(polyLGs) {
        it.route?.polyline
    }
    val polyGs: MutableList<GisRouteSegment> = mutableListOf()
    for (list0 in polyLGs) {
        polyGs.addAll(list0.toStopList(i))
    }
    return polyGs
}

private fun ConnectionSection.list2(i: CommonInfo): List<PlaceInfo> {
    val gisRoute = route
    val list = gisRoute?.segL
    // No route or no segL gives an empty list rather than null.
    return if (gisRoute != null && list != null) {
        list.map { item -> HciLocationInfo(item, i) }
    } else {
        emptyList()
    }
}

val GisRoute.bounds
    get() = AltitudeInfo(minAlt, maxAlt, negAlt, posAlt)

fun GisRoute.messages2(common: CommonInfo): List<Message2> = mutableListOf<Message2>().apply {
    // Route-level messages come first, then each segment's messages in segL order.
    addMessages(msgL, common, false, null)
    segL.forEach { item ->
        addMessages(item.messages, common, false, null)
    }
}

private fun buildJourney(segment: GisRoute?, list: List<GisRouteSegment>?, list2: List<PlaceInfo>, i: CommonInfo): GisData = GisData(
    gisContext = segment?.ctx.orEmpty(),
    isGetDescription = segment?.descr ?: false,
    isGetPolyline = segment?.poly ?: false,
    altitudeInfo = when (segment) {
        // Without a route every field falls back to a default: empty context, both flags false,
        // default altitude and no messages.
        null -> AltitudeInfo()
        else -> segment.bounds
    },
    segments = list.orEmpty(),
    navigationElements = list2,
    messages = when (segment) {
        null -> emptyList()
        else -> segment.messages2(i)
    },
)

fun GisRoute.toTrafficInfo(common: CommonInfo): TrafficInformation? {
    val tb = TrafficInformation.Builder()
    val lp2 = LocationParser2()
    val allSegments = mutableListOf<GisRouteSegment>()
    // Types are compared by reference against TRAF, and traffic messages whose trfMsgX does not
    // resolve are dropped.
    collectItems(this)
            .filter { msg -> msg.type === HciAttributeType.TRAF }
            .mapNotNull { msg -> common.trafficMessages.findById(msg.trfMsgX) }
            .forEach { ref ->
                common.locations.findById(ref.locX)?.let { loc ->
                    val lref = lp2.toLocation(loc, common)
                    val newName = ref.name
                    // The reference's name replaces the parsed location name only when it is
                    // non-null.
                    tb.addMarker(if (newName == null) lref else lref.copy(name = newName))
                }
                val icon = common.icons.findById(ref.icoX)
                val bg = icon?.bg
                // Without an icon or a background color, each segment keeps its original style.
                val col = if (bg != null) toColorInt(bg) else null
                // Segments are rebuilt with the icon's background color, without their locations
                val list = ref.polyG?.toStopList(common)?.map { stop ->
                    GisRouteSegment(
                        stop.points,
                        if (col == null) {
                            stop.style
                        } else {
                            stop.style?.copy(backgroundColor = col)
                        }
                    )
                }
                list?.let { allSegments.addAll(it) }
                // allSegments accumulates across all traffic messages, so each call replaces the
                // previous one with the running total: 2 segments, then 3 more, end as 5. While
                // nothing is collected, list itself is passed and may be null.
                tb.setSegments(if (allSegments.isEmpty()) list else allSegments.toList())
            }
    // The builder is built even when no marker or segment was added.
    return tb.build()
}

private fun collectItems(r: GisRoute) = r.msgL + r.segL.flatMap { s -> s.messages }

/**
 * An index that does not resolve, or a polyline without coordinates, is left out: polyXL [0, 2]
 * with index 2 missing gives one segment.
 */
fun PolylineGroup.toStopList(common: CommonInfo): List<GisRouteSegment> = polyXL.mapNotNull { idx ->
    common.polylines.findById(idx)?.toStop(common)
}

private fun HCIPolyline.toStop(i: CommonInfo): GisRouteSegment? {
    // Polylines without encoded coordinates produce no segment.
    val points = crdEncYX ?: return null
    val lp2 = LocationParser2()
    return GisRouteSegment(
        points,
        i.lineStyles.findById(lDrawStyleX)?.toLineStyle(i, null),
        ppLocRefs.associate { r -> r.ppIdx to i.locations.findById(r.locX)?.let { loc -> lp2.toLocation(loc, i) } }
                .filterValues { it != null }
                .mapValues { it.value!! },
    )
}
