/*
 * Maps a Color2 to and from a string of "#" followed by hex digits, so kotlinx.serialization
 * formats store colors as plain text under a primitive string descriptor.
 */
package de.talnolor.spf.service

import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

class ColorAsStringSerializer : KSerializer<Color2> {

    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("ColorAsStringSerializer", PrimitiveKind.STRING)

    override fun serialize(encoder: Encoder, value: Color2) {
        encoder.encodeString(
            "#" + value.toHexString()
        )
    }

    // Expects "#" followed by hex digits
    override fun deserialize(decoder: Decoder): Color2 = decoder.decodeString().let { str ->
        if(Regex("#[0-9a-fA-F]+").matches(str)){
            // Parsing through Long lets eight-digit values wrap to negative Ints, e.g. "#FF000000"
            // gives 4278190080 then -16777216; over sixteen digits makes toLong throw
            // NumberFormatException.
            Color2(str.substring(1).toLong(radix = 16).toInt())
        } else throw SerializationException("Wrong color format: $str")
    }
}
