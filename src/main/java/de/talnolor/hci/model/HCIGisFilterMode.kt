package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Wire values of HCIGisFilterMode in the HCI backend's JSON, in the order of GisFilterModeSerializerProvider.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIGisFilterMode")
enum class HCIGisFilterMode {
    @SerialName("B")
    B,
    @SerialName("F")
    F,
    @SerialName("FB")
    FB,
    @SerialName("FBT")
    FBT,
    @SerialName("T")
    T,
    @SerialName("U")
    U
}
