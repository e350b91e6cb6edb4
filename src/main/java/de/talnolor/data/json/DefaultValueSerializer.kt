package de.talnolor.data.json

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * Default value serializer wrapper. Serializes and deserializes the object using the wrapped serializer,
 * but when the decoded value is null it returns the default value.
 *
 * @param wrappedSerializer the wrapped serializer used for serializing and deserializing.
 * @param defaultValue the null value will be deserialized as this object
 */
open class DefaultValueSerializer<T : Any>(
    private val wrappedSerializer: KSerializer<T>,
    private val defaultValue: T,
) : KSerializer<T> {
    /**
     * Reuses the wrapped, non-nullable descriptor, although deserialize accepts null.
     */
    override val descriptor: SerialDescriptor = wrappedSerializer.descriptor

    override fun deserialize(decoder: Decoder): T {
        // An explicit JSON null decodes to defaultValue, never to null.
        return decoder.decodeNullableSerializableValue(wrappedSerializer.nullable) ?: defaultValue
    }

    override fun serialize(encoder: Encoder, value: T) {
        // Values are always written as they are, so a default read from null is written back as
        // that value.
        encoder.encodeSerializableValue(wrappedSerializer, value)
    }
}
