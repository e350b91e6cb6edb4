/*
 * Encodes a Polygon as its vertex list, each vertex written by Coordinate2dSerializer as [x, y].
 * Decoding builds the Polygon from the list as read, without closing or checking it.
 */
package net.belteria.common.geo

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object PolygonSerializer : KSerializer<Polygon> {
    private val listSerializer = ListSerializer(Coordinate2d.serializer())

    override fun deserialize(decoder: Decoder): Polygon = Polygon(listSerializer.deserialize(decoder))

    override val descriptor: SerialDescriptor = buildClassSerialDescriptor("net.belteria.common.geo.Polygon") {
        element("list", listSerializer.descriptor)
    }

    override fun serialize(encoder: Encoder, value: Polygon) {
        listSerializer.serialize(encoder, value.coords)
    }
}
