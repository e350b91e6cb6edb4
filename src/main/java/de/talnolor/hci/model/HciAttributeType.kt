package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Wire values of HCIMessageType in the HCI backend's JSON, in the order of MessageTypeSerializer.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIMessageType")
enum class HciAttributeType {
    @SerialName("EXTC")
    EXTC,
    @SerialName("HIM")
    HIM,
    @SerialName("ICON")
    ICON,
    @SerialName("REM")
    REM,
    @SerialName("TRAF")
    TRAF,
    @SerialName("UNDEF")
    UNDEF
}
