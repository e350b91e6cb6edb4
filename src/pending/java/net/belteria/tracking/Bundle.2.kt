package net.belteria.tracking

import kotlin.math.abs
import net.belteria.common.logger.LoggerFactory

private val bundleLogger = LoggerFactory.createLogger("Bundle")

val bundleBuilderLogger = LoggerFactory.createLogger("BundleBuilder")

/**
 * Builds one way point per merged stop range; empty input gives an empty list. Events without stop
 * info never open or close a range, but those inside one still add vehicles and heights.
 */
fun Bundle2.WayPoint.Companion.fromEvents(events: List<Event2>, validStopPredicate: (Event2.StopInfo) -> Boolean): List<Bundle2.WayPoint> {
    val eventList = Event2.eventSequence(events).toList()
    if (eventList.isEmpty()) return emptyList()

    val hasValidStop = { stops: List<Event2.StopInfo> -> stops.any(validStopPredicate) }

    // Index ranges from a found stop until it is lost again; a Stop event forms a range of its own
    val foundLostGroups = sequence<IntRange> {
        // -1 means no window is open.
        var currentStopWindowStartStop = -1
        eventList.forEachIndexed { eventIndex, event ->
            when (event.action) {
                // A new find closes the open window including this index, so neighbouring ranges
                // share their boundary event.
                Event2.Action.StopFound, Event2.Action.Start -> event.stopInfo?.run {
                    if (currentStopWindowStartStop != -1) {
                        yield(currentStopWindowStartStop..eventIndex)
                    }
                    currentStopWindowStartStop = eventIndex
                }
                Event2.Action.StopLost -> event.stopInfo?.run {
                    if (currentStopWindowStartStop != -1) {
                        yield(currentStopWindowStartStop..eventIndex)
                        currentStopWindowStartStop = -1
                    }
                }
                Event2.Action.Stop -> event.stopInfo?.run {
                    if (currentStopWindowStartStop != -1) {
                        // The end is exclusive here, because the Stop event gets its own
                        // single-index range below.
                        yield(currentStopWindowStartStop until eventIndex)
                        currentStopWindowStartStop = -1
                    }
                    yield(eventIndex..eventIndex)
                }
                else -> return@forEachIndexed
            }
        }
        // A window still open at the end runs through the last event.
        if (currentStopWindowStartStop != -1) {
            yield(currentStopWindowStartStop until eventList.size)
        }
    }

    // Consecutive ranges at the same stop are merged into one
    val groups = mutableListOf<IntRange>()
    // The first range is kept even without a valid stop; later ranges without one are dropped.
    foundLostGroups.forEach { newRange ->
        if (groups.isEmpty()) {
            groups.add(newRange)
            return@forEach
        }

        val lastRange = groups.last()
        // Every range starts at an event with non-null stop info, so these !! hold. The last range
        // is matched by its first stop only.
        val lastEvent = eventList[lastRange.first]
        val lastStop = lastEvent.stopInfo!!.first()
        val newEvent = eventList[newRange.first]
        val stopInfo = newEvent.stopInfo!!
        if (!hasValidStop(stopInfo)) {
            return@forEach
        }
        // Stops match on parent id, falling back to the stop id.
        if (stopInfo.none { (it.parentStopId ?: it.stopId) == (lastStop.parentStopId ?: lastStop.stopId) }) {
            groups.add(newRange)
            return@forEach
        }

        // A Stop at the same stop joins the last range unless that range begins or ends with a
        // Stop. Either way it never forms a range of its own.
        if (newEvent.action == Event2.Action.Stop) {
            if (lastEvent.action != Event2.Action.Stop && eventList[lastRange.last].action != Event2.Action.Stop) {
                groups.removeLast()
                groups.add(lastRange.first..newRange.last)
            }
            return@forEach
        }
        // Measured from the start of the last range: a find within 600 s (10 minutes) of it
        // extends that range, and a later one starts a new way point.
        if (newEvent.datetime.secondsSince(lastEvent.datetime) < 600.0) {
            groups.removeLast()
            groups.add(lastRange.first..newRange.last)
            return@forEach
        }
        groups.add(newRange)
    }
    val segments = groups.toList()
    val stableVehicles = getStableVehicles(eventList)

    return segments.map { segment ->
        val wayPointEvents = eventList.slice(segment)
        val first = wayPointEvents.first()
        val last = wayPointEvents.last()

        // A single-event Stop range counts as still open, with no end time or location.
        val end = when {
            last.action == Event2.Action.StopLost -> last
            last.action == Event2.Action.Stop && last != first -> last
            else -> null
        }

        val beginTime = first.datetime
        val beginLocation = first.location
        val beginStop = first.stopInfo!!.toStops()
        // One line per line name and direction, and the first stable vehicle wins. Vehicles
        // missing either are dropped before the non-null mapping.
        val lines = wayPointEvents.asSequence()
            .mapNotNull(EventBeaconsGetter.instance)
            .flatten()
            .filter { it in stableVehicles && it.lineName != null && it.direction != null }
            .distinctBy(BeaconPairMapper.instance)
            .map(BeaconIdentifierMapper.instance)
            .toList()
        val endTime = end?.datetime
        val endLocation = end?.location
        val valueRange = getValueRange(wayPointEvents)
        Bundle2.WayPoint(beginTime, endTime, beginLocation, endLocation, valueRange.first, valueRange.second, beginStop, lines)
    }
}

/**
 * Stops come out grouped by parent in first-seen order. A stop without its own id stands for its
 * parent and then gets no parentId. Duplicate ids keep the first.
 */
private fun List<Event2.StopInfo>.toStops(): List<Bundle2.Stop2> {
    return groupBy { it.parentStopId }.flatMap { (_, stops) ->
        stops.map { stop ->
            val id = stop.stopId ?: stop.parentStopId!!
            Bundle2.Stop2(
                name = (stop.parentStopName ?: stop.stopName)!!,
                id = id,
                parentId = if (id == stop.parentStopId) {
                    null
                } else {
                    stop.parentStopId
                },
                omc = stop.omc,
                lvl = stop.lvl,
                distance = stop.distance,
                nets = stop.nets?.map { Bundle2.Stop2.Zone(it.operator, it.zones) }
            )
        }
    }.distinctBy { it.id }
}

/**
 * Returns the lowest and highest estimated height, or nulls when no event has one. E.g. heights
 * 3.0, none, 5.5 give (3.0, 5.5).
 */
private fun getValueRange(events: List<Event2>): Pair<Double?, Double?> {
    if (events.isEmpty()) {
        return Pair(null, null)
    }
    var minValue = Double.MAX_VALUE
    var maxValue = -Double.MAX_VALUE
    events.forEach {
        val height = it.altitude?.estimatedHeight
        if (height != null) {
            minValue = minOf(minValue, height)
            maxValue = maxOf(maxValue, height)
        }
    }
    // Untouched sentinels mean no height was seen.
    if (minValue == Double.MAX_VALUE || maxValue == -Double.MAX_VALUE) {
        return Pair(null, null)
    }
    return Pair(minValue, maxValue)
}

// Vehicles whose time summed over the vehicle updates exceeds 120 seconds;
// the vehicles of the last update are counted up to the last event
private fun getStableVehicles(events: List<Event2>): Set<Event2.VehicleInfo> {
    // Each update charges the previous update's vehicles with the seconds from their own timestamp
    // to this update. E.g. a vehicle stamped 100 s before the next update gets 100, and passes
    // only if later spans add more than 20.
    val durations = mutableMapOf<Event2.VehicleInfo, Double>()
    var currentVehicles = emptyList<Event2.VehicleInfo>()
    for (event in events) {
        if (event.action != Event2.Action.VehicleUpdate) {
            continue
        }
        for (vehicle in currentVehicles) {
            val duration = abs(vehicle.datetime.secondsSince(event.datetime))
            durations[vehicle] = (durations[vehicle] ?: 0.0) + duration
        }
        currentVehicles = event.vehicleInfo ?: emptyList()
    }
    // Never empty here: fromEvents returns before calling this on empty input.
    val lastEvent = events.last()
    for (vehicle in currentVehicles) {
        val duration = abs(vehicle.datetime.secondsSince(lastEvent.datetime))
        durations[vehicle] = (durations[vehicle] ?: 0.0) + duration
    }
    return durations.filter { it.value > 120.0 }.keys
}
