package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Wire values of HCILineGroupMode in the HCI backend's JSON, in the order of LineGroupModeSerializer.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCILineGroupMode")
enum class HCILineGroupMode {
    @SerialName("OFF")
    OFF,
    @SerialName("SRV")
    SRV
}
