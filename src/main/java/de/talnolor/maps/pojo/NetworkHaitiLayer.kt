package de.talnolor.maps.pojo

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The line network tile layer of the map: a Haiti tile layer that the user may switch on and off.
 * [enabled] false keeps it switched off; null leaves it to the settings. An entry naming only an
 * id refers to a layer from the map commons (see BaseHaitiLayerSerializer.common).
 */
@Serializable(with = NetworkHaitiLayerSerializer::class)
data class NetworkHaitiLayer(
    var enabled: Boolean? = null,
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
@SerialName("NetworkHaitiLayer")
internal data class NetworkHaitiLayerSurrogate(
    val enabled: Boolean? = null,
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
        !id.isNullOrEmpty() && enabled == null && url == null && retinaUrl == null && hosts == null && !onlyOnline &&
            notice == null && alpha == null && minZoomlevel == null && maxZoomlevel == null &&
            boundingBox == BoundingBox() && boundingBoxMax == BoundingBox()
}
