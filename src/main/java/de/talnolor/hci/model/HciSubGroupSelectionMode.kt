package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Wire values of HCISubGroupSelectionMode in the HCI backend's JSON, in the order of HciSubGroupSelectionModeSerializer.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCISubGroupSelectionMode")
enum class HciSubGroupSelectionMode {
    @SerialName("M")
    M,
    @SerialName("S")
    S,
    @SerialName("U")
    U
}
