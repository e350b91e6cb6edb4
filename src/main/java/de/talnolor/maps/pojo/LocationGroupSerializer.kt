package de.talnolor.maps.pojo

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object LocationGroupSerializer : KSerializer<LocationGroup> {

    // Known groups by id; an entry that carries only an id resolves to the stored group
    val common: MutableMap<String, LocationGroup> = mutableMapOf()

    override val descriptor: SerialDescriptor = LocationGroupSurrogate.serializer().descriptor

    override fun deserialize(decoder: Decoder): LocationGroup = decoder.decodeSerializableValue(LocationGroupSurrogate.serializer()).run {
        if (hasOnlyID() && common.containsKey(id)) common[id]!!
        else LocationGroup(url, locationLayer, id, useGeoFeatureRequest, alternativeProvider)
    }

    /**
     * Always writes every field, never the id-only short form.
     */
    override fun serialize(encoder: Encoder, value: LocationGroup) = LocationGroupSurrogate(
        value.url, value.locationLayer, value.id, value.useGeoFeatureRequest, value.alternativeProvider
    ).run {
        encoder.encodeSerializableValue(LocationGroupSurrogate.serializer(), this)
    }
}
