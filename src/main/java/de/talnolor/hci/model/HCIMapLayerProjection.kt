package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Wire values of HCIMapLayerProjection in the HCI backend's JSON, in the order of MapLayerProjectionSerializerProvider.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIMapLayerProjection")
enum class HCIMapLayerProjection {
    @SerialName("B")
    B,
    @SerialName("E")
    E,
    @SerialName("S")
    S,
    @SerialName("U")
    U,
    @SerialName("V")
    V,
    @SerialName("Z")
    Z
}
