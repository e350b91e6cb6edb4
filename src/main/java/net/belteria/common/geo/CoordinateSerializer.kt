/*
 * Encodes a Coordinate as a two-number list with latitude first, then longitude. Both directions
 * must keep this order or stored points come back transposed.
 */
package net.belteria.common.geo

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object CoordinateSerializer : KSerializer<Coordinate> {
    private val listSerializer = ListSerializer(Double.serializer())

    override fun deserialize(decoder: Decoder): Coordinate {
        // Destructuring reads only elements 0 and 1. Fewer than two numbers throws
        // IndexOutOfBoundsException, and extra numbers are dropped.
        val (lat, lon) = listSerializer.deserialize(decoder)

        return Coordinate(lat, lon)
    }

    override val descriptor: SerialDescriptor = buildClassSerialDescriptor("net.belteria.common.geo.Coordinate") {
        element("list", listSerializer.descriptor)
    }

    override fun serialize(encoder: Encoder, value: Coordinate) {
        listSerializer.serialize(encoder, listOf(value.lat, value.lon))
    }
}
