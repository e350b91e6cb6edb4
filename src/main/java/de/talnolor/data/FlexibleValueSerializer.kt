/*
 * Reads an Operator from JSON that is either a bare primitive or a full object, passing a
 * primitive's text content to the Operator constructor. Writing always goes through Operator's own
 * serializer, so the output is in object form even when the input was a primitive.
 */
package de.talnolor.data

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonPrimitive

class FlexibleValueSerializer : KSerializer<Operator> {
    override val descriptor: SerialDescriptor = Operator.serializer().descriptor

    override fun deserialize(decoder: Decoder): Operator {
        // This works only with the JSON format; any other decoder makes this cast throw a
        // ClassCastException.
        val jsonDecoder = decoder as JsonDecoder
        val el = jsonDecoder.decodeJsonElement()

        return when (el) {
            // Primitive -> wrap its content
            is JsonPrimitive -> Operator(
                el.content
            )
            // Anything else -> decode as a regular Operator
            else -> jsonDecoder.json.decodeFromJsonElement(Operator.serializer(), el)
        }
    }

    override fun serialize(encoder: Encoder, value: Operator) {
        encoder.encodeSerializableValue(Operator.serializer(), value)
    }

}
