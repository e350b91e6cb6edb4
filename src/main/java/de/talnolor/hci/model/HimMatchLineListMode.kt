package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Wire values of HCIHimMatchLineListMode in the HCI backend's JSON, in the order of HimMatchLineListModeSerializer.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIHimMatchLineListMode")
enum class HimMatchLineListMode {
    @SerialName("ALL")
    ALL,
    @SerialName("LINES")
    LINES,
    @SerialName("NOLINES")
    NOLINES
}
