package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Wire values of HCIHimMatchTrainMatchMode in the HCI backend's JSON, in the order of TrainMatchModeSerializer.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIHimMatchTrainMatchMode")
enum class HimMatchTrainMatchMode {
    @SerialName("INTERVAL")
    INTERVAL,
    @SerialName("START")
    START
}
