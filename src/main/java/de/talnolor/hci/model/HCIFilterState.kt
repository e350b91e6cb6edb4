package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Wire values of HCIClientFilterGuiState in the HCI backend's JSON, in the order of HCIClientFilterGuiStateSerializer.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIClientFilterGuiState")
enum class HCIFilterState {
    @SerialName("A")
    A,
    @SerialName("H")
    H,
    @SerialName("I")
    I
}
