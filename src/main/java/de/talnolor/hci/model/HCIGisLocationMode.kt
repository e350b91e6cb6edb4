package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Wire values of HCIGisLocationMode in the HCI backend's JSON, in the order of GisLocationModeSerializerProvider.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIGisLocationMode")
enum class HCIGisLocationMode {
    @SerialName("ARR")
    ARR,
    @SerialName("DEP")
    DEP,
    @SerialName("UNDEF")
    UNDEF,
    @SerialName("VIA")
    VIA
}
