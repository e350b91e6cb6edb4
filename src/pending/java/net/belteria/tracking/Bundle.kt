package net.belteria.tracking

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

    /**
     * All three times are required, so a Timestamps object missing any of them cannot be decoded.
     */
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
    )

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

    /**
     * Because equals ignores datetime, sets and distinct() keep only one sighting per
     * uuid/major/minor, so only one of its timestamps survives.
     */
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

        // Combines the same three fields that equals compares, so equal beacons hash equally. For
        // example, with minor 2 and major 1 the result is (uuid.hashCode() * 31 + 1) * 31 + 2.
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

        @Serializable(with = ActionSerializer::class)
        enum class Action{Assist,CheckOut,Cancel}

        object ActionSerializer : KSerializer<Action> {
            override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("CheckOutInfo.Action", PrimitiveKind.STRING)

            override fun serialize(encoder: Encoder, value: Action) {
                // Writes the constant name as it is, for example "CheckOut", so renaming a
                // constant changes the serialized form.
                encoder.encodeString(value.name)
            }

            /**
             * Names must match a constant exactly, including case. valueOf throws
             * IllegalArgumentException for any other string, which aborts decoding.
             */
            override fun deserialize(decoder: Decoder): Action = Action.valueOf(decoder.decodeString())
        }
    }
}
