package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Wire values of HCITimeDisplayMode in the HCI backend's JSON, in the order of HciTimeDisplayModeSerializer.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCITimeDisplayMode")
enum class DisplayMode {
    @SerialName("ABS")
    ABS,
    @SerialName("CNT")
    CNT,
    @SerialName("DLT")
    DLT,
    @SerialName("DUR_HMM")
    DUR_HMM,
    @SerialName("DUR_MIN")
    DUR_MIN,
    @SerialName("HIDE")
    HIDE,
    @SerialName("TXT")
    TXT
}
