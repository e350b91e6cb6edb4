package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Wire values of HCIClientFilterMode in the HCI backend's JSON, in the order of ClientFilterModeSerializerFactory.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIClientFilterMode")
enum class HCIClientFilterMode {
    @SerialName("EXC")
    EXC,
    @SerialName("INC")
    INC
}
