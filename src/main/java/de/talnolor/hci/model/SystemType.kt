package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Wire values of HCISystemType in the HCI backend's JSON, in the order of SystemTypeSerializer.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCISystemType")
enum class SystemType {
    @SerialName("D")
    D,
    @SerialName("E")
    E,
    @SerialName("H")
    H,
    @SerialName("HD")
    HD
}
