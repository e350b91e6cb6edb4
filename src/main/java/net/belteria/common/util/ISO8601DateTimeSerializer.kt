/*
 * Lets kotlinx.serialization read and write DateTime as a single ISO-8601 string, passing both
 * directions to DateTimeConverter.
 */
package net.belteria.common.util

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object ISO8601DateTimeSerializer : KSerializer<DateTime> {
    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("ISO8601DateTimeSerializer", PrimitiveKind.STRING)

    override fun deserialize(decoder: Decoder): DateTime {
        val string = String.serializer().deserialize(decoder)
        // parse returns null instead of throwing on bad text, so that null is turned into an
        // exception here and decoding fails with the offending value.
        return DateTimeConverter.parse(string)
            ?: throw IllegalArgumentException("Could not parse \"$string\"")
    }

    override fun serialize(encoder: Encoder, value: DateTime) {
        String.serializer().serialize(encoder, DateTimeConverter.format(value))
    }
}
