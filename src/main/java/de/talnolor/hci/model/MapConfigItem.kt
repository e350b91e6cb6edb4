package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * One map configuration of the server info (mapLayerConfL): its base layers and overlays, as
 * references into common.layerL, the tags that select it and its attributes.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIMapLayerConfig")
open class MapConfigItem(
    @SerialName("baseLayerL")
    var baseLayers: List<HCIMapLayerExt> = emptyList(),
    @SerialName("overlayL")
    var overlays: List<HCIMapLayerExt> = emptyList(),
    @SerialName("tagL")
    var tags: List<String> = emptyList(),
    @SerialName("attrL")
    var attributes: List<HCIPropertyPair> = emptyList(),
)
