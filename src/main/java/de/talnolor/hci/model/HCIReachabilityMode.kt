package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Wire values of HCIReachabilityMode in the HCI backend's JSON, in the order of HCIReachabilityModeSerializer.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIReachabilityMode")
enum class HCIReachabilityMode {
    @SerialName("IV")
    IV,
    @SerialName("PT")
    PT
}
