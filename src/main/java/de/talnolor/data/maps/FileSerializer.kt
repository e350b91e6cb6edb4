/*
 * Converts a java.io.File to and from one string for kotlinx.serialization: encoding writes the
 * absolute path and decoding builds a File from the stored text.
 */
package de.talnolor.data.maps

import java.io.File

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

class FileSerializer : KSerializer<File> {
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("Location", PrimitiveKind.STRING);

    override fun deserialize(decoder: Decoder): File {
        return File(decoder.decodeString())
    }

    override fun serialize(encoder: Encoder, value: File) {
        // A relative File comes back from a round trip with an absolute path, resolved against the
        // working directory at encode time.
        encoder.encodeString(value.absolutePath)
    }
}
