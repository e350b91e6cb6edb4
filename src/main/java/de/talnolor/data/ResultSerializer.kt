/*
 * Chooses which ConSection serializer decodes a JSON element by looking at its content instead of
 * a type discriminator field.
 */
package de.talnolor.data

import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.json.JsonContentPolymorphicSerializer
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject

object ResultSerializer : JsonContentPolymorphicSerializer<ConSection>(ConSection::class) {
    override fun selectDeserializer(element: JsonElement): DeserializationStrategy<ConSection> =
        if (element is JsonObject && "journey" in element) {
            JourneyConSection.serializer()
        } else {
            DefaultConSection.serializer()
        }
}
