package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Wire values of HCIEcoLoad in the HCI backend's JSON, in the order of HCIEcoLoadSerializer.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIEcoLoad")
enum class HCIEcoLoad {
    @SerialName("avg")
    AVG,
    @SerialName("high")
    HIGH,
    @SerialName("low")
    LOW,
    @SerialName("medium")
    MEDIUM
}
