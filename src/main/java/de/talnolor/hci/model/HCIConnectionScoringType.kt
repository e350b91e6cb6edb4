package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Wire values of HCIConnectionScoringType in the HCI backend's JSON, in the order of HCIConnectionScoringTypeSerializer.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIConnectionScoringType")
enum class HCIConnectionScoringType {
    @SerialName("AT")
    AT,
    @SerialName("CAL")
    CAL,
    @SerialName("CF")
    CF,
    @SerialName("CO")
    CO,
    @SerialName("CO2")
    CO2,
    @SerialName("DT")
    DT,
    @SerialName("OC")
    OC,
    @SerialName("PT")
    PT,
    @SerialName("TI")
    TI,
    @SerialName("UT")
    UT
}
