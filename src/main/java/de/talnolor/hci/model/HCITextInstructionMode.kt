package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Wire values of HCITextInstructionMode in the HCI backend's JSON, in the order of HCITextInstructionModeSerializer.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCITextInstructionMode")
enum class HCITextInstructionMode {
    @SerialName("ADD")
    ADD,
    @SerialName("ADD_AFT")
    ADD_AFT,
    @SerialName("ADD_BRF")
    ADD_BRF,
    @SerialName("RPLC")
    RPLC
}
