/*
 * Reads a journey from JSON in either a nested or a flat shape and always writes it in the nested
 * Journey2 shape. Decoding parses the raw element, checks for a "product" key, and either hands it
 * to the generated Journey2 serializer or decodes a flat surrogate and regroups its product fields
 * into a Product, so a round trip turns flat input into the nested form.
 */
package de.talnolor.data

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonNames
import kotlinx.serialization.json.JsonObject

object MigrationJourneySerializer : KSerializer<Journey2> {

    /**
     * The descriptor describes the flat surrogate, not the Journey2 shape that serialize writes.
     */
    override val descriptor: SerialDescriptor = MigrationJourneyProductSurrogate.serializer().descriptor

    @OptIn(ExperimentalSerializationApi::class)
    override fun deserialize(decoder: Decoder): Journey2 {
        // The cast throws ClassCastException for any non-JSON decoder, so this serializer works
        // only with a Json format.
        val jsonDecoder = decoder as JsonDecoder
        val input = jsonDecoder.decodeJsonElement()

        // Only an object with a "product" key counts as the nested form. Every other element,
        // including a non-object, goes to the surrogate path.
        return if (input is JsonObject && input.containsKey("product")) {
            jsonDecoder.json.decodeFromJsonElement(Journey2.serializer(), input)
        } else {
            jsonDecoder.json.decodeFromJsonElement(MigrationJourneyProductSurrogate.serializer(), input)
                .toProduct()
        }
    }

    override fun serialize(encoder: Encoder, value: Journey2) {
        // Always writes through Journey2's own serializer, never the surrogate, so output has the
        // nested form.
        encoder.encodeSerializableValue(Journey2.serializer(), value)
    }

    /**
     * Thanks to JsonNames, decoding accepts each field under its full name or its short alias,
     * e.g. "cat" or "category" for category.
     */
    @Serializable
    class MigrationJourneyProductSurrogate(
        val name: String? = null,
        val id: String? = null,
        @JsonNames("style") val icon: StyledProductIcon = StyledProductIcon(),
        val lineId: String? = null,
        @JsonNames("line") val lineNumber: String? = null,
        @JsonNames("nr") val journeyNumber: String? = null,
        @JsonNames("cat") val category: String? = null,
        @JsonNames("cls") val productClass: Int = 0,
        @Serializable(with = FlexibleValueSerializer::class)
        @JsonNames("op") val operator: Operator? = null,
        @JsonNames("stats") val statistics: ProductStatistics? = null,
        @Serializable(with = MessageListSerializer::class) val messages: List<Message2> = listOf(),
        val himMessageIds: List<String> = listOf(),
        val problemState: TalnolorDataTypes.ProblemState? = null,
        @JsonNames("org") val origin: String? = null,
        @JsonNames("dest") val destination: String? = null,
        @JsonNames("freq") val frequency: JourneyFrequency? = null,
        val subscribable: Boolean = false,
        val handle: JourneyHandle? = null,
        val isAllStopsAvailable: Boolean = false,
        val hasStopSequenceLoaded: Boolean = false,
        val allStops: StopSequence? = null,
        val position: GeoPoint? = null,
        val imageUrls: List<String> = listOf(),
        val overviewStyle: StyledLine = StyledLine.createFromIcon(icon),
        val detailStyle: StyledLine = StyledLine.createFromIcon(icon),
    ) {
        // Splits the flat fields in two. The product fields go into a nested Product and the
        // journey-level fields go straight into Journey2. Two fields are renamed on the way:
        // subscribable becomes isSubscribable and isAllStopsAvailable becomes isStopsAvailable.
        fun toProduct(): Journey2 {
            return Journey2(
                product = Product(
                    name = name,
                    id = id,
                    icon = icon,
                    lineId = lineId,
                    lineNumber = lineNumber,
                    journeyNumber = journeyNumber,
                    category = category,
                    productClass = productClass,
                    operator = operator,
                    statistics = statistics,
                    messages = messages,
                    himMessageIds = himMessageIds,
                ),
                problemState = problemState,
                origin = origin,
                destination = destination,
                frequency = frequency,
                isSubscribable = subscribable,
                handle = handle,
                isStopsAvailable = isAllStopsAvailable,
                position = position,
                imageUrls = imageUrls,
                overviewStyle = overviewStyle,
                detailStyle = detailStyle,
            )
        }
    }

}
