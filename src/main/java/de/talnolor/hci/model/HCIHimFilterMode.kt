package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Wire values of HCIHimFilterMode in the HCI backend's JSON, in the order of HCIHimFilterModeSerializer.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIHimFilterMode")
enum class HCIHimFilterMode {
    @SerialName("BIT")
    BIT,
    @SerialName("EXC")
    EXC,
    @SerialName("INC")
    INC
}
