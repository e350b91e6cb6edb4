/*
 * Decodes a Connection from JSON in two shapes: an object with a "depSt" key is read into
 * ConnectionSurrogate and rebuilt as a Connection, and any other element goes to Connection's
 * generated serializer. Encoding always uses the generated serializer, so data read in the older
 * shape is written back in the current shape. Decoding works only with a JSON decoder, because
 * choosing the shape needs the parsed element tree.
 */
package de.talnolor.data

import de.talnolor.data.json.TalnolorJson
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonObject

/**
 * Allows migrating connections from the old format to the new format
 */
object ConnectionSerializer : KSerializer<Connection> {

    /**
     * The generated descriptor is reused, so the descriptor describes only the current shape and
     * not the surrogate's fields.
     */
    override val descriptor: SerialDescriptor = Connection.serializer().descriptor

    override fun deserialize(decoder: Decoder): Connection {
        // Any non-JSON decoder fails here with IllegalArgumentException.
        require(decoder is JsonDecoder)
        // The whole element is read once, and both branches decode from this in-memory tree rather
        // than from the stream.
        val de = decoder.decodeJsonElement()
        // objects with a "depSt" key are decoded through the surrogate
        if (de is JsonObject && "depSt" in de) {
            return fromSurrogate(decoder, de)
        }
        // Arrays, primitives and objects without "depSt" all land here, so unexpected input fails
        // inside Connection's own serializer.
        return decoder.json.decodeFromJsonElement(Connection.serializer(), de)
    }

    /**
     * The decoder is used only for its Json configuration; the element must already be parsed.
     */
    fun fromSurrogate(d: JsonDecoder, de: JsonObject): Connection {
        // depDate, dur and cs have no defaults, so an object missing any of them fails here with a
        // serialization error.
        val surrogate = d.json.decodeFromJsonElement(
            ConnectionSurrogate.serializer(),
            de
        )
        // With neither eco key present this becomes EcoInformation(null, -1.0).
        val ecoInformation = EcoInformation(surrogate.ecoRating, surrogate.ecoValue)
        // Arguments are positional, so their order must follow Connection's constructor. Values
        // the surrogate lacks are passed as their defaults (null, NO or false), and a missing reservationState becomes
        // UNKNOWN.
        return Connection(
            surrogate.depDate,
            surrogate.cs,
            surrogate.dur,
            surrogate.dist,
            surrogate.useableTime,
            surrogate.trCnt,
            surrogate.opDays,
            ecoInformation,
            surrogate.id,
            surrogate.gisType,
            surrogate.recKey,
            surrogate.badElIdx,
            surrogate.problemState,
            surrogate.altState,
            surrogate.chgRating,
            TalnolorDataTypes.SubscriptionState.NO,
            TalnolorDataTypes.SubscriptionState.NO,
            TalnolorJson.parseTariffData(surrogate.tariffData),
            surrogate.sotAllowed,
            null,
            surrogate.reservationState ?: TalnolorDataTypes.ReservationState.UNKNOWN,
            surrogate.checksum,
            surrogate.checksumAnyDay,
            false,
            surrogate.error,
            surrogate.isRideable,
            surrogate.isReconstructed,
            surrogate.viaLocations,
            surrogate.msg
        )
    }


    /**
     * No surrogate path exists on the way out, so every output carries the current field names.
     */
    override fun serialize(encoder: Encoder, value: Connection) {
        encoder.encodeSerializableValue(Connection.serializer(), value)
    }

    /**
     * The serial name is fixed explicitly, so it does not follow this class's qualified name;
     * absent fields take -1, 0, null or the listed enum defaults.
     */
    @Serializable
    @SerialName("de.talnolor.data.MigratingConnectionSerializer.ConnectionSurrogate")
    class ConnectionSurrogate(
        val depDate: DateTimeValue,
        val dur: Int,
        val useableTime: Int = -1,
        val dist: Int = -1,
        val trCnt: Int = 0,
        val opDays: OperationDays2? = null,
        val ecoValue: Double = -1.0,
        val ecoRating: Int? = null,
        val id: String? = null,
        val gisType: TalnolorDataTypes.ConnectionGisType? = null,
        val recKey: String? = null,           // reconstruction key
        val badElIdx: Int = 0,
        val problemState: TalnolorDataTypes.ProblemState? = null,
        val altState: TalnolorDataTypes.Alternatives? = null,
        val chgRating: TalnolorDataTypes.ChangeRating = TalnolorDataTypes.ChangeRating.NO_INFO,
        val sotAllowed: Boolean = false,
        val checksum: String? = null,
        val checksumAnyDay: String? = null,
        val error: TalnolorDataTypes.ConnectionErrorType = TalnolorDataTypes.ConnectionErrorType.OK,
        val reservationState: TalnolorDataTypes.ReservationState? = null,
        val tariffData: String? = null,
        val cs: List<ConSection>,
        @Serializable(with = MessageListSerializer::class)
        val msg: List<Message2> = emptyList(),          // messages
        val isRideable: Boolean = true,
        val isReconstructed: Boolean = false,
        val viaLocations: List<Stop2> = emptyList(),
    )
}
