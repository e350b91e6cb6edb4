package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Wire values of HCIContentStyleDisplayMode in the HCI backend's JSON, in the order of HCIContentStyleDisplayModeDescriptor.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIContentStyleDisplayMode")
enum class HCIContentStyleDisplayMode {
    @SerialName("COL")
    COL,
    @SerialName("EXP")
    EXP,
    @SerialName("HIDE")
    HIDE,
    @SerialName("INT")
    INT
}
