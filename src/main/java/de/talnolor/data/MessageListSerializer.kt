/*
 * Converts message lists to and from serialized form: reading accepts null elements and drops
 * them, and writing leaves out entries flagged volatile, so those entries are absent when the list
 * is read back.
 */
package de.talnolor.data

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * Skips null entries when reading message lists and volatile messages when writing them.
 */
class MessageListSerializer : KSerializer<List<Message2>> {

    private val listSerializer = ListSerializer(Message2.serializer())

    /**
     * The descriptor is the non-null list's, though reading decodes each element as nullable.
     */
    override val descriptor: SerialDescriptor = listSerializer.descriptor

    override fun deserialize(decoder: Decoder): List<Message2> {
        // For example, [a, null, b] reads as [a, b].
        return decoder.decodeSerializableValue(ListSerializer(Message2.serializer().nullable)).filterNotNull()
    }

    override fun serialize(encoder: Encoder, value: List<Message2>) {
        encoder.encodeSerializableValue(listSerializer, value.filterNot { it.isVolatile })
    }

}
