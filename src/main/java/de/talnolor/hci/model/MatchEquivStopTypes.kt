package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Wire values of HCIHimMatchMatchEquivalentStopTypes in the HCI backend's JSON, in the order of StopTypesSerializerFactory.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIHimMatchMatchEquivalentStopTypes")
enum class MatchEquivStopTypes {
    @SerialName("B")
    B,
    @SerialName("CONFIG")
    CONFIG,
    @SerialName("F")
    F,
    @SerialName("H")
    H,
    @SerialName("S")
    S,
    @SerialName("SF")
    SF,
    @SerialName("SFV")
    SFV,
    @SerialName("SV")
    SV,
    @SerialName("V")
    V
}
