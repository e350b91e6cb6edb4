package de.talnolor.maps.pojo

import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * A tile overlay of the map (Haiti tile server) that is not part of the line network layer: its
 * id and tile url, optional retina url, hosts, alpha and bounds. An entry naming only an id refers
 * to a layer from the map commons (see BaseHaitiLayerSerializer.common).
 */
@Serializable(with = HaitiLayerSerializer::class)
data class HaitiLayer(
    override var id: String? = null,
    override var url: String? = null,
    override var retinaUrl: String? = null,
    override var hosts: String? = null,
    override var onlyOnline: Boolean = false,
    override var boundingBox: BoundingBox = BoundingBox(),
    override var boundingBoxMax: BoundingBox = BoundingBox(),
    override var notice: String? = null,
    override var alpha: Int? = null,
    override var minZoomlevel: Int? = null,
    override var maxZoomlevel: Int? = null
) : BaseHaitiLayer()

@Serializable
@SerialName("HaitiLayer")
internal data class HaitiLayerSurrogate(
    val id: String? = null,
    val url: String? = null,
    val retinaUrl: String? = null,
    val hosts: String? = null,
    val onlyOnline: Boolean = false,
    @Serializable(with = BoundingBoxSerializer::class)
    val boundingBox: BoundingBox = BoundingBox(),
    @Serializable(with = BoundingBoxSerializer::class)
    val boundingBoxMax: BoundingBox = BoundingBox(),
    val notice: String? = null,
    val alpha: Int? = null,
    val minZoomlevel: Int? = null,
    val maxZoomlevel: Int? = null
) {
    fun hasOnlyID(): Boolean =
        !id.isNullOrEmpty() && url == null && retinaUrl == null && hosts == null && !onlyOnline && notice == null &&
            alpha == null && minZoomlevel == null && maxZoomlevel == null &&
            boundingBox == BoundingBox() && boundingBoxMax == BoundingBox()
}

object HaitiLayerSerializer : KSerializer<HaitiLayer> {
    override val descriptor: SerialDescriptor = HaitiLayerSurrogate.serializer().descriptor

    override fun deserialize(decoder: Decoder): HaitiLayer = decoder.decodeSerializableValue(HaitiLayerSurrogate.serializer()).run {
        // An id-only entry whose id is in the common table returns that shared layer.
        val shared = if (hasOnlyID()) BaseHaitiLayerSerializer.common[id] as? HaitiLayer else null
        shared ?: HaitiLayer(id, url, retinaUrl, hosts, onlyOnline, boundingBox, boundingBoxMax, notice, alpha, minZoomlevel, maxZoomlevel)
    }

    override fun serialize(encoder: Encoder, value: HaitiLayer) = encoder.encodeSerializableValue(
        HaitiLayerSurrogate.serializer(),
        HaitiLayerSurrogate(
            value.id, value.url, value.retinaUrl, value.hosts, value.onlyOnline, value.boundingBox,
            value.boundingBoxMax, value.notice, value.alpha, value.minZoomlevel, value.maxZoomlevel
        )
    )
}
