/*
 * Builds tracking bundles from event lists and keeps only the beacons, log entries and check-out
 * infos that fall within the time span of the bundled events. createBundleFromRange drives
 * incremental sending: it skips events already covered by a LastSentInfo, asks getPreviousBundles
 * which waypoints to include, passes both to createBundle, and returns a new LastSentInfo for the
 * next call.
 */
package net.belteria.tracking

import net.belteria.common.util.DateTime

class BundleBuilder {

    /**
     * The events list must not be empty, because first() throws on an empty list; begin and end
     * are read from the first and last event, so the list is expected in time order.
     */
    fun createBundle(
        deviceId: String?,
        deviceFingerprint: String?,
        wayPoints: List<Bundle.WayPoint>?,
        events: List<Event2>,
        beacons: List<Bundle.Beacon>,
        additionalInfo: Bundle.AdditionalInfo?,
        sentTime: DateTime,
        logEntries: List<Bundle.LogEntry>?,
        checkOutInfos: List<Bundle.CheckOutInfo>?,
        tags: Map<String, String>?,
    ): Bundle {
        val timestamps = Bundle.Timestamps(
            begin = events.first().datetime,
            end = events.last().datetime,
            send = sentTime
        )
        // A null fingerprint stays null.
        val safeDeviceFingerPrint = deviceFingerprint?.lowercase()

        val timeFilteredBeacons = beacons.filter {
            // Both bounds are inclusive, so an item stamped exactly at begin or end is kept; null
            // log entry and check-out lists stay null.
            it.datetime.compareWith(timestamps.begin) >= 0 && it.datetime.compareWith(timestamps.end) <= 0
        }
        val timeFilteredLogEntries = logEntries?.filter {
            it.datetime.compareWith(timestamps.begin) >= 0 && it.datetime.compareWith(timestamps.end) <= 0
        }
        val timeFilteredCheckOutInfos = checkOutInfos?.filter {
            it.datetime.compareWith(timestamps.begin) >= 0 && it.datetime.compareWith(timestamps.end) <= 0
        }
        return Bundle(
            tripId = deviceId,
            clientName = safeDeviceFingerPrint,
            timestamps = timestamps,
            wayPoints = wayPoints,
            beacons = timeFilteredBeacons,
            additionalInfo = additionalInfo,
            rawData = events,
            logs = timeFilteredLogEntries,
            checkOutInfo = timeFilteredCheckOutInfos,
            properties = tags
        )
    }

    /**
     * Returns the waypoints to send plus the total waypoint count, or null when nothing needs
     * resending.
     */
    private fun getPreviousBundles(events: List<Event2>, lastSentInfo: TrackingStorage.LastSentInfo?, validStopPredicate: (Event2.StopInfo) -> Boolean): Pair<List<Bundle.WayPoint>, Int>? {
        val wayPoints = Bundle.WayPoint.fromEvents(events, validStopPredicate)
        if (wayPoints.isEmpty()) {
            return null
        }
        if (lastSentInfo == null) {
            // Nothing was sent before, so every waypoint goes out.
            return Pair(wayPoints, wayPoints.size)
        }
        val now = wayPoints.last()
        val last = wayPoints[lastSentInfo.lastWayPointIdx]
        // A different first stop id or appear time means the newest waypoint is not the one last
        // sent; this needs non-null, non-empty stops and an in-range lastWayPointIdx.
        val wayPointIncomplete = (now.stops!![0].id != last.stops!![0].id) || now.appearTime != last.appearTime
        // The last sent waypoint ended after the last sent event, so it was still open when it was
        // sent.
        val eventIncomplete = last.disappearTime != null && last.disappearTime!!.compareWith(events[lastSentInfo.lastEventIdx].datetime) > 0

        if (wayPointIncomplete || eventIncomplete) {
            // With lastWayPointIdx 2 and 5 waypoints, the result starts at index 2 to resend the
            // open waypoint, otherwise at index 3.
            return Pair(wayPoints.subList((if (eventIncomplete) 0 else 1) + lastSentInfo.lastWayPointIdx, wayPoints.size), wayPoints.size)
        }
        return null
    }

    fun createBundleFromRange(
        deviceId: String?,
        deviceFingerprint: String?,
        events: List<Event2>,
        beacons: List<Bundle.Beacon>,
        lastSentInfo: TrackingStorage.LastSentInfo?,
        additionalInfo: Bundle.AdditionalInfo?,
        sentTime: DateTime,
        logEntries: List<Bundle.LogEntry>?,
        tags: Map<String, String>?,
        checkOutInfos: List<Bundle.CheckOutInfo>?,
        validStopPredicate: (Event2.StopInfo) -> Boolean
    ): Pair<Bundle, TrackingStorage.LastSentInfo>? {
        if (events.isEmpty()) {
            return null
        }
        // The last sent event is already the final one, so there is nothing new to send.
        if (lastSentInfo != null && lastSentInfo.lastEventIdx >= events.size - 1) {
            return null
        }

        val (previousWayPoints, previousIndex) = getPreviousBundles(events, lastSentInfo, validStopPredicate) ?: Pair<List<Bundle.WayPoint>?, Int>(null, 0)

        val eventsToBundle = if (lastSentInfo != null) events.subList(
            fromIndex = lastSentInfo.lastEventIdx + 1,
            toIndex = events.size
        ) else events

        val bundle = createBundle(
            deviceId = deviceId,
            deviceFingerprint = deviceFingerprint,
            wayPoints = previousWayPoints,
            events = eventsToBundle,
            beacons = beacons,
            additionalInfo = additionalInfo,
            sentTime = sentTime,
            logEntries = logEntries,
            tags = tags,
            checkOutInfos = checkOutInfos,
        )
        // With 5 waypoints the index becomes 4; when no waypoints are sent, previousIndex is 0, so
        // the old index, or 0, is kept.
        val lastSentInfo = TrackingStorage.LastSentInfo(events.size - 1, maxOf(previousIndex - 1, lastSentInfo?.lastWayPointIdx ?: 0))
        return Pair(bundle, lastSentInfo)
    }

}
