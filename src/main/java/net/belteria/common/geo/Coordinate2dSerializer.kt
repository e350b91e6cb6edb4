/*
 * Encodes a Coordinate2d as the two-number list [x, y] and decodes it through the same Double list
 * serializer.
 */
package net.belteria.common.geo

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object Coordinate2dSerializer : KSerializer<Coordinate2d> {
    private val listSerializer = ListSerializer(Double.serializer())

    override fun deserialize(decoder: Decoder): Coordinate2d {
        // Destructuring reads only elements 0 and 1. A list shorter than two throws
        // IndexOutOfBoundsException, and extra numbers are ignored.
        val (x, y) = listSerializer.deserialize(decoder)

        return Coordinate2d(x, y)
    }

    override val descriptor: SerialDescriptor = buildClassSerialDescriptor("net.belteria.common.geo.Coordinate2d") {
        element("list", listSerializer.descriptor)
    }

    override fun serialize(encoder: Encoder, value: Coordinate2d) {
        listSerializer.serialize(encoder, listOf(value.x, value.y))
    }
}
