package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Wire values of HCIEcoPTLoad in the HCI backend's JSON, in the order of EcoPTLoadSerializerProvider.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIEcoPTLoad")
enum class EcoPTLoad {
    @SerialName("avg")
    AVG,
    @SerialName("full")
    FULL
}
