/*
 * Holds the serializable data model of a tracking bundle, and builds its way points from a
 * recorded list of Event2 events. fromEvents first cuts the events into index ranges that run from
 * a found stop to a lost stop, or around a Stop event. It then merges ranges at the same stop and
 * turns each resulting range into a WayPoint. Each WayPoint gets its stops, its altitude range and
 * the lines of the vehicles that stayed long enough across the whole event list. The nested types
 * only carry data, except Beacon's equality and the string serializer for CheckOutInfo.Action.
 */
package net.belteria.tracking

import kotlin.math.abs
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Required
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import net.belteria.common.geo.Coordinate
import net.belteria.common.geo.CoordinateSerializer
import net.belteria.common.logger.LoggerFactory
import net.belteria.common.util.DateTime
import net.belteria.common.util.ISO8601DateTimeSerializer

@Serializable
data class Bundle(
    val tripId:String?=null,
    @Required
    val format: String? = "2",
    val packageId: String?=null,
    val clientName: String?=null,
    val timestamps: Timestamps?=null,
    val wayPoints:List<WayPoint>?=null,
    val beacons: List<Beacon>?=null,
    val additionalInfo:AdditionalInfo?=null,
    val rawData:List<Event2>?=null,
    val logs: List<LogEntry>?=null,
    val checkOutInfo: List<CheckOutInfo>?=null,
    val properties:Map<String,String>?=null){

    @Serializable
    data class Timestamps(
            @Serializable(with = ISO8601DateTimeSerializer::class)
            val begin: DateTime,
            @Serializable(with = ISO8601DateTimeSerializer::class)
            val end: DateTime,
            @Serializable(with = ISO8601DateTimeSerializer::class)
            val send: DateTime)

    @Serializable
    data class WayPoint(@Serializable(with = ISO8601DateTimeSerializer::class)
                        val appearTime: DateTime?=null,
                        @Serializable(with = ISO8601DateTimeSerializer::class)
                        val disappearTime: DateTime?=null,
                        val locationAppear: Event2.Location2? = null,
                        val locationDisappear: Event2.Location2?=null,
                        val minAltitude: Double? = null,
                        val maxAltitude: Double? = null,
                        val stops: List<Stop>?=null,
                        val lines: List<Line>?=null
    ) {
        /**
         * The empty companion lets the fromEvents extension be called as
         * Bundle.WayPoint.fromEvents.
         */
        companion object
    }

    @Serializable
    data class AdditionalInfo(
        val deviceOS:String?= null,
        val deviceVersion:String?= null,
        val deviceName:String?= null,
        val deviceModel:String?= null,
        val appVersion:String?= null,
        val dataVersion:String?= null,
        val appName:String?= null,
        val libName:String?= null,
        val libVersion:String?= null,
        val checkInStopId:String?= null,
        @Serializable(with = ISO8601DateTimeSerializer::class)
        val checkInTime:DateTime?= null,

        @Serializable(with = CoordinateSerializer::class)
        val checkInWgs84: Coordinate?=null)

    @Serializable
    data class Line(
        val line:String,
        val direction:String,
        val id:String?=null
    )

    @Serializable
    data class LogEntry(
        val text:String,
        val lvl:Int,
        @Serializable(with = ISO8601DateTimeSerializer::class)
        val datetime:DateTime
    )

    @Serializable
    data class Beacon(
            val uuid:String,
            val major:Int,
            val minor:Int,
            @Serializable(with = ISO8601DateTimeSerializer::class)
            val datetime:DateTime){

        // Equality ignores the datetime of the sighting
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Beacon) return false
            return uuid == other.uuid && major == other.major && minor == other.minor
        }

        /**
         * The hash uses the same three fields as equals, so equal beacons sighted at different
         * times share a hash and are treated as duplicates in sets and maps.
         */
        override fun hashCode(): Int = (uuid.hashCode() * 31 + major) * 31 + minor
    }

    @Serializable
    data class Stop(  @Transient val  name: String? =null,
                       val id: String,
    val parentId: String?=null,
                       val omc: Int = 0,
                       val level: Int?=null,
                       val distance :Double?=null,
    val zones: List<Zone>?=null
    ){

        @Serializable
        data class Zone(
            val name:String,
            val zones:List<Int>
        )

    }
    @Serializable
    data class CheckOutInfo(
            @Serializable(with = ISO8601DateTimeSerializer::class)
            val datetime:DateTime,
            val checkOutType:Int,
            val action:Action){

        companion object CheckOutInfoCompanion

        @Serializable(with = ActionSerializer::class)
        enum class Action{Assist,CheckOut,Cancel}

        object ActionSerializer : KSerializer<Action> {
            /**
             * Action is encoded as a primitive string, not as an enum ordinal.
             */
            override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("CheckOutInfo.Action", PrimitiveKind.STRING)

            override fun serialize(encoder: Encoder, value: Action) {
                encoder.encodeString(value.name)
            }

            /**
             * valueOf is case-sensitive and throws IllegalArgumentException for a name outside
             * Assist, CheckOut and Cancel, so decoding fails on unknown actions.
             */
            override fun deserialize(decoder: Decoder): Action = Action.valueOf(decoder.decodeString())
        }
    }
}

private val bundleLogger = LoggerFactory.createLogger("Bundle")

val bundleBuilderLogger = LoggerFactory.createLogger("BundleBuilder")

fun Bundle.WayPoint.Companion.fromEvents(events: List<Event2>, validStopPredicate: (Event2.StopInfo) -> Boolean): List<Bundle.WayPoint> {
    // The events are put into a list because the steps below index into them and read them several
    // times.
    val eventList = Event2.toSequence(events).toList()
    if (eventList.isEmpty()) return emptyList()

    val hasValidStop = { stops: List<Event2.StopInfo> -> stops.any(validStopPredicate) }

    // Index ranges from a found stop until it is lost again; a Stop event forms a range of its own
    val foundLostGroups = sequence<IntRange> {
        // A value of -1 means no window is open; otherwise it is the index of the event that
        // opened the window.
        var currentStopWindowStartStop = -1
        eventList.forEachIndexed { eventIndex, event ->
            when (event.action) {
                // Events without stopInfo are skipped here, so every yielded range starts at an
                // event with stopInfo. The merge step relies on this for its !! calls. A new found
                // stop closes the open window, including the current index, before opening another
                // one.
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
                        // The window before a Stop event excludes that event, which then forms its
                        // own one-event range. For example, StopFound at 0, StopLost at 2,
                        // StopFound at 3 and Stop at 4 yield 0..2, 3..3 and 4..4.
                        yield(currentStopWindowStartStop until eventIndex)
                        currentStopWindowStartStop = -1
                    }
                    yield(eventIndex..eventIndex)
                }
                else -> return@forEachIndexed
            }
        }
        if (currentStopWindowStartStop != -1) {
            // A window still open at the end runs to the last event.
            yield(currentStopWindowStartStop until eventList.size)
        }
    }

    // Consecutive ranges at the same stop are merged into one
    val groups = mutableListOf<IntRange>()
    // The first range is always kept, even if none of its stops passes validStopPredicate. Any
    // later range without a valid stop is dropped.
    foundLostGroups.forEach { newRange ->
        if (groups.isEmpty()) {
            groups.add(newRange)
            return@forEach
        }

        val lastRange = groups.last()
        val lastEvent = eventList[lastRange.first]
        // The group's stop is the first stop of its first event, and stops are compared by
        // parentId, falling back to id.
        val lastStop = lastEvent.stopInfo!!.first()
        val newEvent = eventList[newRange.first]
        val stopInfo = newEvent.stopInfo!!
        if (!hasValidStop(stopInfo)) {
            return@forEach
        }
        if (stopInfo.none { (it.parentId ?: it.id) == (lastStop.parentId ?: lastStop.id) }) {
            groups.add(newRange)
            return@forEach
        }

        if (newEvent.action == Event2.Action.Stop) {
            // A Stop range at the same stop is absorbed only if the current group neither starts
            // nor ends with a Stop event. Otherwise it is discarded, not appended.
            if (lastEvent.action != Event2.Action.Stop && eventList[lastRange.last].action != Event2.Action.Stop) {
                groups.removeLast()
                groups.add(lastRange.first..newRange.last)
            }
            return@forEach
        }
        // The 600-second limit is measured from the group's first event, not its last. A merged
        // range also takes in every event between the two ranges.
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

        val end = when {
            last.action == Event2.Action.StopLost -> last
            // A segment made of a single Stop event gets no end, so endTime and endLocation stay
            // null. The same holds for a window that ran to the end of the list without a
            // StopLost.
            last.action == Event2.Action.Stop && last != first -> last
            else -> null
        }

        val beginTime = first.datetime
        val beginLocation = first.location
        val beginStop = first.stopInfo!!.toStops()
        // Only vehicles that are stable over the whole event list and have both a line name and a
        // direction are kept, and duplicates are removed before mapping.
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
        Bundle.WayPoint(beginTime, endTime, beginLocation, endLocation, valueRange.first, valueRange.second, beginStop, lines)
    }
}

private fun List<Event2.StopInfo>.toStops(): List<Bundle.Stop> {
    // Grouping by parentId only reorders the stops so that siblings sit together, in order of
    // first appearance. distinctBy then keeps the first stop for each id.
    return groupBy { it.parentId }.flatMap { (_, stops) ->
        stops.map { stop ->
            val id = stop.id ?: stop.parentId!!
            Bundle.Stop(
                name = (stop.parentName ?: stop.name)!!,
                id = id,
                parentId = if (id == stop.parentId) {
                    null
                } else {
                    stop.parentId
                },
                omc = stop.omc,
                level = stop.level,
                distance = stop.distance,
                zones = stop.nets?.map { Bundle.Stop.Zone(it.name, it.zones) }
            )
        }
    }.distinctBy { it.id }
}

/**
 * The range is the minimum and maximum estimatedHeight over the events. For example, heights 12.5,
 * 9.0 and 14.0 give (9.0, 14.0), and events without any height give (null, null).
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
    // The sentinels unchanged means no event had a height.
    if (minValue == Double.MAX_VALUE || maxValue == -Double.MAX_VALUE) {
        return Pair(null, null)
    }
    return Pair(minValue, maxValue)
}

// Vehicles whose time summed over the vehicle updates exceeds 120 seconds;
// the vehicles of the last update are counted up to the last event
private fun getStableVehicles(events: List<Event2>): Set<Event2.VehicleInfo> {
    val durations = mutableMapOf<Event2.VehicleInfo, Double>()
    var currentVehicles = emptyList<Event2.VehicleInfo>()
    for (event in events) {
        if (event.action != Event2.Action.VehicleUpdate) {
            continue
        }
        for (vehicle in currentVehicles) {
            // Each vehicle of the previous update is credited with the gap between its own
            // lastUpdate and the time of this update. For example, a gap of 90 s here plus a gap
            // of 50 s against the last event adds up to 140 s, so the vehicle counts as stable.
            val duration = abs(vehicle.lastUpdate.secondsSince(event.datetime))
            durations[vehicle] = (durations[vehicle] ?: 0.0) + duration
        }
        currentVehicles = event.vehicleInfo ?: emptyList()
    }
    // events.last() throws on an empty list; fromEvents returns early before calling this on one.
    val lastEvent = events.last()
    for (vehicle in currentVehicles) {
        val duration = abs(vehicle.lastUpdate.secondsSince(lastEvent.datetime))
        durations[vehicle] = (durations[vehicle] ?: 0.0) + duration
    }
    // The limit is strict, so a vehicle with exactly 120 seconds is not stable.
    return durations.filter { it.value > 120.0 }.keys
}
