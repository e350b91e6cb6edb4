package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Wire values of HCILocationFilterMode in the HCI backend's JSON, in the order of LocationFilterModeSerializer.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCILocationFilterMode")
enum class HCILocationFilterMode {
    @SerialName("BIT")
    BIT,
    @SerialName("EXC")
    EXC,
    @SerialName("INC")
    INC
}
