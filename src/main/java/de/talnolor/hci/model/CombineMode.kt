package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Wire values of HCIJourneyMatchCombineMode in the HCI backend's JSON, in the order of JourneyMatchCombineModeProvider.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIJourneyMatchCombineMode")
enum class CombineMode {
    @SerialName("EXACT-LW")
    EXACT_LW,
    @SerialName("LW")
    LW,
    @SerialName("LW-TIME")
    LW_TIME,
    @SerialName("NONE")
    NONE,
    @SerialName("VW-LW")
    VW_LW,
    @SerialName("VW-RI")
    VW_RI
}
