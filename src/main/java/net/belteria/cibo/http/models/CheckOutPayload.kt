/*
 * Defines the check-out payload that kotlinx.serialization maps to and from capitalized wire keys.
 * Its two nested enums carry their own serializers. JourneyPlanner is written as its ordinal, and
 * CheckOutType is written as an explicit numeric code with gaps. checkOutDate goes through an
 * ISO-8601 serializer and, like commonOptions, is null when the key is absent.
 */
package net.belteria.cibo.http.models

import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import net.belteria.common.geo.Coordinate
import net.belteria.common.util.DateTime
import net.belteria.common.util.ISO8601DateTimeSerializer

/**
 * The class-level SerialName only sets the descriptor's serial name. coord has no SerialName, so
 * its key stays "coord".
 */
@Serializable
@SerialName("net.belteria.cibo.http.models.CheckOut.Payload")
data class CheckOutPayload(
    @SerialName("Stop") val stop: String,
    @SerialName("StopId") val stopId: String,
    val coord: List<Coordinate>,
    @SerialName("TripId") val tripId: String,
    @Serializable(with = ISO8601DateTimeSerializer::class)
    @SerialName("CheckOutDate") val checkOutDate: DateTime? = null,
    @SerialName("CheckOutType") val checkOutType: CheckOutType,
    @SerialName("JourneyPlanner") val journeyPlanner: JourneyPlanner,
    @SerialName("CommonOptions") val commonOptions: List<CommonOptionModel>? = null,
) {

    /**
     * Prints every property in declaration order under the label "Payload" instead of the default
     * "CheckOutPayload(...)".
     */
    override fun toString(): String =
        "Payload(stop=$stop, stopId=$stopId, coord=$coord, tripId=$tripId, checkOutDate=$checkOutDate, " +
            "checkOutType=$checkOutType, journeyPlanner=$journeyPlanner, commonOptions=$commonOptions)"

    // Serialized as the ordinal
    @Serializable(with = JourneyPlanner.Companion::class)
    enum class JourneyPlanner {
        /**
         * Declaration order is the wire format: JourneyPlannerResult=0, Implausible=1,
         * NoJourneyCalculation=2, so reordering or inserting entries changes what each number
         * means.
         */
        JourneyPlannerResult, Implausible, NoJourneyCalculation;

        companion object : KSerializer<JourneyPlanner> {
            override val descriptor: SerialDescriptor =
                PrimitiveSerialDescriptor("JourneyPlanner", PrimitiveKind.INT)

            /**
             * An int outside 0..2 throws an index exception from the array lookup rather than a
             * serialization error.
             */
            override fun deserialize(decoder: Decoder): JourneyPlanner =
                values()[decoder.decodeInt()]

            override fun serialize(encoder: Encoder, value: JourneyPlanner) {
                encoder.encodeInt(value.ordinal)
            }
        }
    }

    // Serialized as the numeric code
    @Serializable(with = CheckOutType.Companion::class)
    enum class CheckOutType(val code: Int, ) {
        DistinctPosition(0),
        SelectedStopList(1),
        /**
         * Codes are not contiguous (NameInput is 10, then BeOutFavourite is 21), so a number such
         * as 2 matches no entry.
         */
        NameInput(10),
        BeOutFavourite(21),
        BeOutBeacon(22),
        BeOutLearnedStop(23),
        BeOutMaxStopStayPeriod(31),
        BeOutMaxTravelTime(32),
        BeOutLeftValidTrafficNetwork(33),
        BeOutMissingLocationPermission(34),
        BeOutExitVehicleNoTransitStation(35),
        BeOutStoppedUsingPublicTransport(36),
        BeOutServerSide(37),
        AssistExitVehicleNoTransitStation(38),
        AssistLeftStationOnFoot(39),
        AssistRemindToCheckOut(40),
        BeOutFakeGPS(41);

        /**
         * Returns false for the manual codes 0, 1 and 10 and the Assist codes 38–40. Codes 21–23,
         * 31–37 and 41 count as BeOut.
         */
        fun isBeOutType() = when (this) {
            DistinctPosition -> false
            SelectedStopList -> false
            NameInput -> false
            AssistExitVehicleNoTransitStation -> false
            AssistLeftStationOnFoot -> false
            AssistRemindToCheckOut -> false
            else -> true
        }

        companion object : KSerializer<CheckOutType> {
            override val descriptor: SerialDescriptor =
                PrimitiveSerialDescriptor("CheckOutType", PrimitiveKind.INT)

            override fun deserialize(decoder: Decoder): CheckOutType {
                val code = decoder.decodeInt()
                // Searches linearly for the matching code, for example 31 gives
                // BeOutMaxStopStayPeriod. An unmatched code makes !! throw NullPointerException.
                return values().firstOrNull { it.code == code }!!
            }

            override fun serialize(encoder: Encoder, value: CheckOutType) {
                // Writes the code, not the ordinal, so BeOutFakeGPS goes out as 41 although its
                // ordinal is 16.
                encoder.encodeInt(value.code)
            }
        }
    }

}
