package de.talnolor.maps.pojo

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object MapModeSerializer : KSerializer<MapMode> {

    // Known modes by id; an entry that carries only an id resolves to the stored mode
    val common: MutableMap<String, MapMode> = mutableMapOf()

    override val descriptor: SerialDescriptor = MapModeSurrogate.serializer().descriptor

    override fun deserialize(decoder: Decoder): MapMode = decoder.decodeSerializableValue(MapModeSurrogate.serializer()).run {
        if (hasOnlyID() && common.containsKey(id)) common[id]!!
        else MapMode(
            id, nameKey, name, previewImageName, styleUrl, urls, retinaUrls, hosts, systemModeMap, systemModeSatellite,
            noticeKey, notice, offlineSupport, boundingBox, boundingBoxMax, alpha, availableInStyle, minZoomlevel, maxZoomlevel, systemModeList
        )
    }

    /**
     * Always writes every field, never the id-only short form.
     */
    override fun serialize(encoder: Encoder, value: MapMode) = MapModeSurrogate(
        value.id, value.nameKey, value.name, value.previewImageName, value.styleUrl, value.urls, value.retinaUrls, value.hosts,
        value.systemModeMap, value.systemModeSatellite, value.noticeKey, value.notice, value.offlineSupport, value.boundingBox,
        value.boundingBoxMax, value.alpha, value.availableInStyle, value.minZoomlevel, value.maxZoomlevel, value.systemModeList
    ).run {
        encoder.encodeSerializableValue(MapModeSurrogate.serializer(), this)
    }
}
