/*
 * Reads a Location from JSON either from a plain string or from a full object, and writes it only
 * in the object form.
 */
package de.talnolor.data

import kotlinx.serialization.KSerializer
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonPrimitive

class LocationSerializer2 : KSerializer<Location> {
    override val descriptor = Location.serializer().descriptor

    // A plain string is read in the legacy form, anything else as a regular Location object.
    override fun deserialize(decoder: Decoder) =
        with(decoder as JsonDecoder) {
            // If Location.deserialize yields null for the string, the same element is passed on to
            // the regular object decoder.
            decodeJsonElement().let {
                when (it) {
                    is JsonPrimitive -> Location.deserialize(it.content)
                    else -> null
                } ?: decoder.json.decodeFromJsonElement(Location.serializer(), it)
            }
        }

    /**
     * Writing never uses the string form, so output always matches the descriptor above.
     */
    override fun serialize(encoder: Encoder, value: Location) {
        encoder.encodeSerializableValue(Location.serializer(), value)
    }
}
