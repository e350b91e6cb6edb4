/*
 * Decodes a Location from JSON in either of two forms: a legacy object whose "data" field holds a
 * string that Location.deserialize parses, or the regular generated form. Encoding always writes
 * the regular form.
 */
package de.talnolor.data

import kotlinx.serialization.KSerializer
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonPrimitive

class LocationSerializer : KSerializer<Location> {

    override val descriptor = Location.serializer().descriptor

    override fun deserialize(decoder: Decoder): Location {
        // Works only with JSON decoders; any other format fails this cast.
        val jsonDecoder = decoder as JsonDecoder
        val element = jsonDecoder.decodeJsonElement()

        // legacy format keeps the serialized location as a string under "data"
        (element as? JsonObject)?.get("data")?.jsonPrimitive?.content?.let { serialized ->
            Location.deserialize(serialized)?.let { return it }
        }
        // Reached when there is no "data" string or Location.deserialize returns null for it.
        return jsonDecoder.json.decodeFromJsonElement(Location.serializer(), element)
    }

    override fun serialize(encoder: Encoder, value: Location) {
        encoder.encodeSerializableValue(Location.serializer(), value)
    }
}
