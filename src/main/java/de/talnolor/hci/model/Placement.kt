package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Wire values of HCITrainCompositionPriority in the HCI backend's JSON, in the order of TrainCompositionPrioritySerializer.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCITrainCompositionPriority")
enum class Placement {
    @SerialName("G")
    G,
    @SerialName("I")
    I,
    @SerialName("N")
    N,
    @SerialName("T")
    T
}
