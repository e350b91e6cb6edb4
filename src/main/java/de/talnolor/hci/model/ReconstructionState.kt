package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Wire values of HCIReconstructionState in the HCI backend's JSON, in the order of ReconstructionStateSerializer.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIReconstructionState")
enum class ReconstructionState {
    @SerialName("C")
    C,
    @SerialName("N")
    N,
    @SerialName("O")
    O,
    @SerialName("P")
    P,
    @SerialName("U")
    U
}
