package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Wire values of HCITrainCompositionDirection in the HCI backend's JSON, in the order of TrainCompositionDirectionSerializer.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCITrainCompositionDirection")
enum class HCITrainCompositionDirection {
    @SerialName("A")
    A,
    @SerialName("D")
    D
}
