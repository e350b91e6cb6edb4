/*
 * Converts LocationLayer to and from its serial form through LocationLayerSurrogate, copying all
 * eleven fields both ways. When decoding an entry whose surrogate reports hasOnlyID, the code
 * returns the layer already stored under that id in common.
 */
package de.talnolor.maps.pojo

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object LocationLayerSerializer : KSerializer<LocationLayer> {

    // Known layers by id; an entry that carries only an id resolves to the stored layer
    val common: MutableMap<String, LocationLayer> = mutableMapOf()

    override fun deserialize(decoder: Decoder): LocationLayer {
        val layer = decoder.decodeSerializableValue(LocationLayerSurrogate.serializer())
        // An id-only entry with no stored match falls through and is rebuilt from its own fields.
        return if (layer.hasOnlyID() && common.containsKey(layer.id)) {
            // Every matching reference gets this same stored instance, so a change to its mutable
            // zoom levels shows through all of them.
            common[layer.id]!!
        } else {
            // Arguments are positional, so reordering either constructor could silently swap
            // same-typed String? fields.
            LocationLayer(
                layer.haitiKey,
                layer.nameKey,
                layer.name,
                layer.iconKey,
                layer.productMask,
                layer.poiCategory,
                layer.geoFeature,
                layer.id,
                layer.filterAttribute,
                layer.minZoomlevel,
                layer.maxZoomlevel
            )
        }
    }

    /**
     * Uses the surrogate's descriptor, so the declared shape matches what both directions read and
     * write.
     */
    override val descriptor: SerialDescriptor = LocationLayerSurrogate.serializer().descriptor

    override fun serialize(encoder: Encoder, value: LocationLayer) {
        val surrogate = LocationLayerSurrogate(
            value.haitiKey,
            value.nameKey,
            value.name,
            value.iconKey,
            value.productMask,
            value.poiCategory,
            value.geoFeature,
            value.id,
            value.filterAttribute,
            value.minZoomlevel,
            value.maxZoomlevel
        )
        encoder.encodeSerializableValue(LocationLayerSurrogate.serializer(), surrogate)
    }
}
