/*
 * Reads ConSection values from JSON in either of two shapes and writes them in one. JSON objects
 * with a "class" key are decoded into the flat ConSectionSurrogate, and its fields are then mapped
 * onto JourneyConSection or DefaultConSection. Every other element goes to ConSection's generated
 * serializer, which is also used for all writing. Only JSON decoders are accepted.
 */
package de.talnolor.data

import de.talnolor.data.TalnolorDataTypes.ChangeRating
import de.talnolor.data.TalnolorDataTypes.ConSectionType
import de.talnolor.utils.StyleUtils
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonObject

/**
 * KSerializer implementation for the [ConSection] class.
 */
object MigratingConSectionSerializer : KSerializer<ConSection> {
    override val descriptor: SerialDescriptor = ResultSerializer.descriptor

    override fun deserialize(decoder: Decoder): ConSection {
        // Checking the raw element's keys needs a JsonDecoder, so any other decoder fails here
        // with IllegalArgumentException.
        require(decoder is JsonDecoder)

        // The element is read once, so its keys can be checked before a serializer is chosen; the
        // same element is then passed to whichever path is taken.
        val jsonElement = decoder.decodeJsonElement()
        // JSON objects carrying a "class" key are decoded through the surrogate
        if (jsonElement is JsonObject && "class" in jsonElement) {
            return decodeConSection(decoder, jsonElement)
        }

        // Elements that are not objects, or objects without "class", use ConSection's own
        // serializer unchanged.
        return decoder.json.decodeFromJsonElement(ConSection.serializer(), jsonElement)
    }

    fun decodeConSection(decoder: JsonDecoder, json: JsonObject): ConSection {
        val conSection = decoder.json.decodeFromJsonElement(ConSectionSurrogate.serializer(), json)

        // When "stops" is present, StopSequence is decoded from the whole object rather than from
        // that field alone. Without it, a two-stop sequence of depSt followed by arrSt is built.
        val stopSequence: StopSequence = if ("stops" in json) {
            decoder.json.decodeFromJsonElement(StopSequence.serializer(), json)
        } else {
            StopSequence(stops = listOf(conSection.departureStop, conSection.arrivalStop))
        }

        // If the section has an icon, a line style is built from that icon and the style for its
        // section type. If not, an empty StyledLine is used. Only DefaultConSection uses this, as
        // the fallback for both overviewStyle and detailStyle.
        val overviewStyle = conSection.style?.let {
            StyledLine.createFromIcon(it, StyleUtils.getIvLineStyle(conSection.sectionType))
        } ?: StyledLine()

        // A non-null journey selects JourneyConSection, which takes no name, icon or styles from
        // the surrogate; every other object becomes DefaultConSection.
        return if (conSection.journey != null) {
            JourneyConSection(
                journey = conSection.journey,
                type = conSection.sectionType,
                stops = stopSequence,
                duration = conSection.duration,
                distance = conSection.distance,
                changeRating = conSection.changeRating,
                changeDuration = conSection.changeDuration,
                messages = conSection.messages,
                gisData = conSection.gisData,
                changeText = conSection.changeText,
                secId = conSection.sectionId,
                isHidden = conSection.hidden,
            )
        } else {
            DefaultConSection(
                name = conSection.name,
                type = conSection.sectionType,
                icon = conSection.style ?: StyledProductIcon(),
                overviewStyle = conSection.overviewStyle ?: overviewStyle,
                detailStyle = conSection.detailStyle ?: overviewStyle,
                stops = stopSequence,
                duration = conSection.duration,
                distance = conSection.distance,
                changeRating = conSection.changeRating,
                changeDuration = conSection.changeDuration,
                messages = conSection.messages,
                gisData = conSection.gisData,
                changeText = conSection.changeText,
                secId = conSection.sectionId,
                isHidden = conSection.hidden,
            )
        }
    }

    override fun serialize(encoder: Encoder, value: ConSection) {
        // Sections read through the surrogate are written back through ConSection's generated
        // serializer, not in the surrogate layout.
        encoder.encodeSerializableValue(ConSection.serializer(), value)
    }

    /**
     * depSt and arrSt have no defaults, so decoding fails without them. Absent keys fall back to
     * these defaults: dist and dur are -1, chgDur is 0, chgRating is NO_INFO and gisType is
     * JOURNEY. For example, {"class":…, "depSt":…, "arrSt":…} gives a DefaultConSection with
     * duration -1 and two stops.
     */
    @Serializable
    @Suppress("TooManyFunctions")
    internal class ConSectionSurrogate(
        @Serializable(MessageListSerializer::class) @SerialName("msg") val messages: List<Message2> = emptyList(),
        @SerialName("name") val name: String? = null,
        @SerialName("depSt") val departureStop: Stop2,
        @SerialName("arrSt") val arrivalStop: Stop2,
        @SerialName("dist") val distance: Int = -1,
        @SerialName("dur") val duration: Int = -1,
        @SerialName("chgRating") val changeRating: ChangeRating = ChangeRating.NO_INFO,
        @SerialName("chgDur") val changeDuration: Int = 0,
        @SerialName("chgText") val changeText: String? = null,
        @SerialName("secId") val sectionId: String? = null,
        val gisData: GisData = GisData(),
        @Serializable(MigrationJourneySerializer::class) val journey: Journey2? = null,
        @SerialName("gisType") val sectionType: ConSectionType = ConSectionType.JOURNEY,
        val hidden: Boolean = false,
        val style: StyledProductIcon? = null,
        val overviewStyle: StyledLine? = null,
        val detailStyle: StyledLine? = null,
    )
}
