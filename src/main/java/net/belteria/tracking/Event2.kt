/*
 * Holds one tracking event that kotlinx.serialization turns into JSON: a time, an Action and
 * optional snapshots of location, altitude, nearby stops, vehicles, beacons, battery and
 * accelerometer. Each snapshot is a nested class. Fields marked @Transient stay in memory only and
 * come back as their defaults after decoding. Action travels as its wireName through
 * ActionSerializer, and any name it doesn't know reads back as None. VehicleInfo counts two
 * readings as the same vehicle when line, direction and id match.
 */
package net.belteria.tracking

import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import net.belteria.common.geo.Coordinate
import net.belteria.common.geo.Coordinate2d
import net.belteria.common.geo.Coordinate2dSerializer
import net.belteria.common.geo.CoordinateSerializer
import net.belteria.common.util.DateTime
import net.belteria.common.util.ISO8601DateTimeSerializer

/**
 * Every field has a default, so JSON that carries only some keys still decodes. A missing datetime
 * becomes DateTime() and a missing action becomes None.
 */
@Serializable
data class Event2(
    @Serializable(with = ISO8601DateTimeSerializer::class)
    val datetime: DateTime = DateTime(),
    val action: Action = Action.None,

    val id: String? = null,

    val location: Location2? = null,
    val altitude: Altitude? = null,
    val stopInfo: List<StopInfo>? = null,
    val routeInfo: Boolean? = null,
    val vehicleInfo: List<VehicleInfo>? = null,
    val accelerometer: Accelerometer? = null,
    val batteryInfo: BatteryInfo? = null,
    val beaconInfo: List<BeaconInfo>? = null,
    val notification: List<String>? = null
) {
    companion object {
        /**
         * An empty list gives an empty sequence. Otherwise the sequence yields the events in list
         * order and reads the list only when iterated, so changes made to a mutable list before
         * iteration show up.
         */
        fun toSequence(events: List<Event2>): Sequence<Event2> {
            if (events.isEmpty()) return sequenceOf()
            return sequence { yieldAll(events) }
        }
    }

    /**
     * The coordinate uses the JSON key "wgs84" through CoordinateSerializer. isMockLocation is
     * never written, so every decoded location has false there.
     */
    @Serializable
    data class Location2(
        @SerialName("wgs84")
        @Serializable(with = CoordinateSerializer::class) val coordinate: Coordinate? = null,
        val accuracy: Int? = null,
        val altitude: Double? = null,
        val level: Int? = null,
        val speed: Double? = null,
        val source: String? = null,

        /**
         *  True, if the last location fix has been mocked. Internal only; not serialized.
         */
        @Transient
        val isMockLocation: Boolean = false,
    )

    @Serializable
    data class Altitude(
        val pressure_kPA: Double? = null,
        val estimatedHeight: Double? = null
    )

    /**
     * Stop ids and parent ids match by prefix elsewhere, so either may be null. isTransferStation
     * is not serialized and decodes as null, while omc decodes as 0 when absent.
     */
    @Serializable
    data class StopInfo(
        val id: String? = null,
        val parentId: String? = null,
        val name: String? = null,
        val parentName: String? = null,
        val distance: Double? = null,
        val level: Int? = null,
        val omc: Int = 0,
        val nets: List<Net>? = null,
        val coordinate: @Serializable(with = CoordinateSerializer::class) Coordinate? = null,
        // Not serialized.
        @Transient
        val isTransferStation: Boolean? = null
    ) {
        @Serializable
        data class Net(val name: String, val zones: List<Int>)
    }

    @Serializable
    class VehicleInfo @JvmOverloads constructor(
        val lineName: String? = null,
        val direction: String? = null,

        val id: String? = null,
    ) {
        var nextStop: String? = null

        var bytes: String? = null

        var connectible: Connectible? = null

        /**
         * Shows only the service codes of connectible, or an empty list when it is null, and omits
         * lastUpdate.
         */
        override fun toString() =
            "VehicleInfo(lineName=$lineName, direction=$direction, id=$id, nextStop=$nextStop, services=${connectible?.services?.map { it.code } ?: emptyList()}, bytes=$bytes)"

        /**
         * Only lineName, direction and id take part. Two readings of one vehicle that differ in
         * nextStop, bytes or lastUpdate are equal, so a set keyed by VehicleInfo keeps one entry
         * per vehicle.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is VehicleInfo) return false

            if (lineName != other.lineName) return false
            if (direction != other.direction) return false
            if (id != other.id) return false

            return true
        }
        /**
         * Uses the same three fields as equals, which keeps the two consistent. With all three
         * null the result is 0.
         */
        override fun hashCode(): Int {
            var result = lineName?.hashCode() ?: 0
            result = 31 * result + (direction?.hashCode() ?: 0)
            result = 31 * result + (id?.hashCode() ?: 0)

            return result
        }

        /**
         * Last time this vehicle was updated. Not serialized.
         */
        @Transient
        var lastUpdate: DateTime = DateTime()
    }

    /**
     * wireName is the JSON form, so renaming a constant leaves stored or sent events readable, but
     * changing a wireName does not.
     */
    @Serializable(with = ActionSerializer::class)
    enum class Action(val wireName: String) {
        None("none"),

        Start("start"),
        Resume("resume"),
        Stop("stop"),

        BeaconUpdate("beacon_update"),
        BatteryUpdate("battery_update"),

        LocationUpdate("location_update"),
        LocationUnknown("location_unknown"),
        AltitudeUpdate("altitude_update"),

        StopFound("stop_found"),
        StopLost("stop_lost"),
        StopUpdate("stop_update"),

        RouteUpdate("route_update"),

        VehicleFound("vehicle_found"),
        VehicleLost("vehicle_lost"),
        VehicleUpdate("vehicle_update"),

        StatusDump("status_dump"),

        CheckIn("check_in"),
        CheckOut("check_out"),

        Accelerometer("accelerometer"),
        Notification("notification"),

        Error("error"),
        NetworkError("network_error"),
    }

    object ActionSerializer: KSerializer<Action> {
        override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("Action", PrimitiveKind.STRING)
        /**
         * Matching is exact and case-sensitive: "start" gives Start, but "Start" or any unknown
         * string gives None instead of throwing. A new constant needs its own branch here, or it
         * encodes fine but decodes as None.
         */
        override fun deserialize(decoder: Decoder): Action {
            val str = String.serializer().deserialize(decoder)
            return when (str) {
                Action.None.wireName -> Action.None
                Action.Start.wireName -> Action.Start
                Action.Resume.wireName -> Action.Resume
                Action.Stop.wireName -> Action.Stop
                Action.BeaconUpdate.wireName -> Action.BeaconUpdate
                Action.BatteryUpdate.wireName -> Action.BatteryUpdate
                Action.LocationUpdate.wireName -> Action.LocationUpdate
                Action.LocationUnknown.wireName -> Action.LocationUnknown
                Action.AltitudeUpdate.wireName -> Action.AltitudeUpdate
                Action.StopFound.wireName -> Action.StopFound
                Action.StopLost.wireName -> Action.StopLost
                Action.StopUpdate.wireName -> Action.StopUpdate
                Action.RouteUpdate.wireName -> Action.RouteUpdate
                Action.VehicleFound.wireName -> Action.VehicleFound
                Action.VehicleLost.wireName -> Action.VehicleLost
                Action.VehicleUpdate.wireName -> Action.VehicleUpdate
                Action.StatusDump.wireName -> Action.StatusDump
                Action.CheckIn.wireName -> Action.CheckIn
                Action.CheckOut.wireName -> Action.CheckOut
                Action.Accelerometer.wireName -> Action.Accelerometer
                Action.Notification.wireName -> Action.Notification
                Action.Error.wireName -> Action.Error
                Action.NetworkError.wireName -> Action.NetworkError
                else -> return Action.None
            }
        }

        /**
         * Writes wireName as a plain JSON string, the form deserialize reads back.
         */
        override fun serialize(encoder: Encoder, value: Action) {
            String.serializer().serialize(encoder, value.wireName)
        }
    }

    /**
     * Every field except distance lacks a default, so decoding fails when one of them is missing.
     * distance is never written and decodes as null.
     */
    @Serializable
    data class BeaconInfo(
        val type: String,
        val uuid: String,
        val major: Int,
        val minor: Int,
        val globalId: String,
        val level: Int,
        val elevation: Int,
        val coord: @Serializable(with = Coordinate2dSerializer::class) Coordinate2d,
        
        /**
         * Internal use only; not serialized.
         */
        @Transient
        val distance: Double? = null,
    ) {
        companion object
    }

    @Serializable
    data class BatteryInfo(
        val percent: Double
    )

    /**
     * The type does not fix how many values data holds.
     */
    @Serializable
    data class Accelerometer(
        val data: List<Double>
    )
}
