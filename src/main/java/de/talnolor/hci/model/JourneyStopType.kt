package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Wire values of HCIJourneyStopType in the HCI backend's JSON, in the order of JourneyStopTypeSerializer.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIJourneyStopType")
enum class JourneyStopType {
    @SerialName("H")
    H,
    @SerialName("N")
    N,
    @SerialName("S")
    S,
    @SerialName("V")
    V
}
