package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Wire values of HCIInOutMode in the HCI backend's JSON, in the order of InOutModeSerializer.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIInOutMode")
enum class HimInOutMode {
    @SerialName("B")
    B,
    @SerialName("I")
    I,
    @SerialName("N")
    N,
    @SerialName("O")
    O
}
