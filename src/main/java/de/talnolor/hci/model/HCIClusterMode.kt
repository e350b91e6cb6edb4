package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * How the HCI backend clusters locations on a map.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIClusterMode")
enum class HCIClusterMode {
    @SerialName("ALL")
    ALL,
    @SerialName("KEY")
    KEY,
    @SerialName("OFF")
    OFF
}
