package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Wire values of HCIJourneyPathState in the HCI backend's JSON, in the order of HCIJourneyPathStateSerializer.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIJourneyPathState")
enum class HCIJourneyPathState {
    @SerialName("A")
    A,
    @SerialName("B")
    B,
    @SerialName("O")
    O,
    @SerialName("U")
    U
}
