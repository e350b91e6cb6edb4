package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Wire values of HCIJourneyTreeNodeType in the HCI backend's JSON, in the order of HCIJourneyTreeNodeTypeSerializer.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIJourneyTreeNodeType")
enum class HCIJourneyTreeNodeType {
    @SerialName("C")
    C,
    @SerialName("D")
    D,
    @SerialName("L")
    L,
    @SerialName("O")
    O,
    @SerialName("P")
    P,
    @SerialName("U")
    U
}
