package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Wire values of HCIEcoFltLoad in the HCI backend's JSON, in the order of EcoFltLoadSerializer.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIEcoFltLoad")
enum class HCIEcoFltLoad {
    @SerialName("avg")
    AVG,
    @SerialName("full")
    FULL
}
