/*
 * Defines the serializable tracking event record, with its Action kinds encoded as plain strings,
 * and a helper that replays a list of events as running state snapshots. EventTypeSerializer
 * builds one Action-to-string table used for encoding, decoding and wireName. createFilledSequence
 * starts from the first event. For each later event it copies the previous snapshot, updating the
 * timestamp, the action and only the payload field that belongs to that action, so every yielded
 * event shows the latest known value of each field.
 */
package net.belteria.tracking

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.SerializationException
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import net.belteria.common.util.DateTime

@Serializable
data class Event(
    val datetime: DateTime = DateTime(),

    @Serializable(EventTypeSerializer::class)
    val action: Action,

    val beaconInfo: BeaconInfo? = null,
    val location: Location2? = null,
    val altitude: Altitude? = null,
    val stopInfo: List<StopInfo>? = null,
    val routeInfo: RouteInfo? = null,
    val vehicleInfo: VehicleInfo? = null,
    val accelerometer: Accelerometer? = null,
    val batteryInfo: BatteryInfo? = null,
    val tags: Map<String, String>? = null,
    val message: String? = null,
) {
    /**
     * Action values are written as strings through EventTypeSerializer, both inside Event and when
     * serialized on their own.
     */
    @Serializable(EventTypeSerializer::class)
    enum class Action {
        None,
        Start,
        Resume,
        CheckIn,
        CheckOut,
        BeaconUpdate,
        Notification,
        StatusDump,
        Stop,
        BatteryUpdate,
        LocationUpdate,
        LocationUnknown,
        AltitudeUpdate,
        StopFound,
        StopLost,
        StopUpdate,
        RouteUpdate,
        VehicleFound,
        VehicleLost,
        VehicleUpdate,
        Accelerometer;

        val wireName: String get() = EventTypeSerializer.mapped[this] ?: name
    }

    object EventTypeSerializer : KSerializer<Action> {
        /**
         * With no overrides every wire name equals the enum constant name; an entry here changes
         * serialize, deserialize and wireName together.
         */
        private val overrides: Map<Action, String> = mapOf()

        internal val mapped = enumValues<Action>().associateWith { v ->
            overrides[v] ?: v.name
        }

        override val descriptor = PrimitiveSerialDescriptor("Event2.Action", PrimitiveKind.STRING)

        override fun serialize(encoder: Encoder, value: Action) {
            val wire = mapped[value] ?: value.name
            encoder.encodeString(wire)
        }
        override fun deserialize(decoder: Decoder): Action {
            val incoming = decoder.decodeString()
            // Reverse lookup scans the table in declaration order and is case-sensitive. If two
            // actions shared a wire string, the first declared would win, and any unlisted string
            // throws SerializationException.
            val found = mapped.entries.firstOrNull { it.value == incoming }?.key
            return found ?: throw SerializationException(
                "Unknown Action: $incoming")
        }
    }

    companion object {
        /**
         * Expects a non-empty list: events[0] throws IndexOutOfBoundsException, though only when
         * the lazy sequence is first iterated, not when this function is called.
         */
        fun createFilledSequence(events: List<Event>): Sequence<Event> {
            return sequence {
                var lastEvent = events[0]
                yield(lastEvent)
                for (event in events.drop(1)) {
                    // Fields not set in a branch, including tags, message and beaconInfo, are
                    // carried forward unchanged from the previous snapshot.
                    lastEvent = when(event.action) {
                        // These actions carry no payload of their own, so only datetime and action
                        // change.
                        Action.None,
                        Action.Start,
                        Action.Resume,
                        Action.CheckIn,
                        Action.CheckOut,
                        Action.BeaconUpdate,
                        Action.Notification,
                        Action.StatusDump,
                        -> lastEvent.copy(datetime = event.datetime, action = event.action)
                        // Stop keeps the previous location when the event has none, but replaces
                        // stopInfo even with null.
                        Action.Stop -> lastEvent.copy(
                            datetime = event.datetime,
                            action = event.action,
                            location = event.location ?: lastEvent.location,
                            stopInfo = event.stopInfo,
                        )
                        Action.BatteryUpdate -> lastEvent.copy(
                            datetime = event.datetime,
                            action = event.action,
                            batteryInfo = event.batteryInfo,
                        )
                        // Unlike Stop, a LocationUpdate whose location is null clears the carried
                        // location.
                        Action.LocationUpdate -> lastEvent.copy(
                            datetime = event.datetime,
                            action = event.action,
                            location = event.location,
                        )
                        Action.LocationUnknown -> lastEvent.copy(
                            datetime = event.datetime,
                            action = event.action,
                            location = null,
                        )
                        Action.AltitudeUpdate -> lastEvent.copy(
                            datetime = event.datetime,
                            action = event.action,
                            altitude = event.altitude,
                        )
                        Action.StopFound,
                        Action.StopLost,
                        Action.StopUpdate -> lastEvent.copy(
                            datetime = event.datetime,
                            action = event.action,
                            stopInfo = event.stopInfo,
                        )
                        Action.RouteUpdate -> lastEvent.copy(
                            datetime = event.datetime,
                            action = event.action,
                            routeInfo = event.routeInfo,
                        )
                        Action.VehicleFound,
                        Action.VehicleLost,
                        Action.VehicleUpdate -> lastEvent.copy(
                            datetime = event.datetime,
                            action = event.action,
                            vehicleInfo = event.vehicleInfo
                        )
                        Action.Accelerometer -> lastEvent.copy(
                            datetime = event.datetime,
                            action = event.action,
                            accelerometer = event.accelerometer
                        )
                    }
                    // StopLost is yielded with its own stopInfo and cleared only afterwards. A
                    // StopLost with stopInfo [A] yields [A], and the next snapshot, say a
                    // BatteryUpdate, carries null.
                    yield(lastEvent)
                    if(lastEvent.action == Action.StopLost) {
                        lastEvent = lastEvent.copy(stopInfo = null)
                    }
                }
            }
        }
    }
}
