package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Wire values of HCIJourneyStatus in the HCI backend's JSON, in the order of HCIJourneyStatusSerializer.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIJourneyStatus")
enum class HCIJourneyStatus {
    @SerialName("A")
    A,
    @SerialName("P")
    P,
    @SerialName("R")
    R,
    @SerialName("S")
    S
}
