/*
 * Serializes BoundingBox through a surrogate with identical fields, so encoding and decoding share
 * one format. On decode, a box that carries only an id resolves to the instance stored in common
 * under that id. Otherwise its fields are copied as read, so common must be filled before decoding
 * for references to resolve.
 */
package de.talnolor.maps.pojo

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

internal object BoundingBoxSerializer : KSerializer<BoundingBox> {

    // Known bounding boxes, returned when the input only references one by id
    val common = mutableMapOf<String, BoundingBox>()

    override val descriptor: SerialDescriptor = BoundingBoxSurrogate.serializer().descriptor

    override fun deserialize(decoder: Decoder): BoundingBox {
        val surrogate = decoder.decodeSerializableValue(BoundingBoxSurrogate.serializer())
        // Example: {"id":"a"} with "a" registered returns the stored box; if "a" is unregistered,
        // the result has all coordinates at -1 and id "a".
        if (surrogate.hasOnlyID() && surrogate.id in common) {
            return common[surrogate.id]!!
        }
        return BoundingBox(
            minLatitude = surrogate.minLatitude,
            maxLatitude = surrogate.maxLatitude,
            minLongitude = surrogate.minLongitude,
            maxLongitude = surrogate.maxLongitude,
            id = surrogate.id
        )
    }

    override fun serialize(encoder: Encoder, value: BoundingBox) {
        val surrogate = BoundingBoxSurrogate(
            minLatitude = value.minLatitude,
            maxLatitude = value.maxLatitude,
            minLongitude = value.minLongitude,
            maxLongitude = value.maxLongitude,
            id = value.id
        )
        encoder.encodeSerializableValue(BoundingBoxSurrogate.serializer(), surrogate)
    }
}
