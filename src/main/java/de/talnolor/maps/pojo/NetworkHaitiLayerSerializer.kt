/*
 * Converts NetworkHaitiLayer to and from serialized form through NetworkHaitiLayerSurrogate, whose
 * descriptor it reuses so the schema matches the surrogate's fields.
 */
package de.talnolor.maps.pojo

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object NetworkHaitiLayerSerializer : KSerializer<NetworkHaitiLayer> {
    override val descriptor: SerialDescriptor = NetworkHaitiLayerSurrogate.serializer().descriptor

    override fun deserialize(decoder: Decoder): NetworkHaitiLayer = decoder.decodeSerializableValue(NetworkHaitiLayerSurrogate.serializer()).run {
        // When hasOnlyID() holds and id is a key of common, the shared entry from common is
        // returned, cast to NetworkHaitiLayer; otherwise a new layer is built from the decoded
        // fields.
        if (hasOnlyID() && BaseHaitiLayerSerializer.common.containsKey(id)) BaseHaitiLayerSerializer.common[id]!! as NetworkHaitiLayer
        else NetworkHaitiLayer(
            enabled, id, url, retinaUrl, hosts, onlyOnline,
            boundingBox, boundingBoxMax, notice, alpha, minZoomlevel, maxZoomlevel
        )
    }

    /**
     * Copies all twelve layer fields into a surrogate before encoding.
     */
    override fun serialize(encoder: Encoder, value: NetworkHaitiLayer) = NetworkHaitiLayerSurrogate(
        value.enabled, value.id, value.url, value.retinaUrl, value.hosts, value.onlyOnline,
        value.boundingBox, value.boundingBoxMax, value.notice, value.alpha, value.minZoomlevel, value.maxZoomlevel
    ).run {
        encoder.encodeSerializableValue(NetworkHaitiLayerSurrogate.serializer(), this)
    }
}
