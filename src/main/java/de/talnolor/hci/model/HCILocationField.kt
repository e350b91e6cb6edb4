package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Wire values of HCILocationField in the HCI backend's JSON, in the order of LocationFieldSerializerProvider.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCILocationField")
enum class HCILocationField {
    @SerialName("D")
    D,
    @SerialName("I")
    I,
    @SerialName("S")
    S,
    @SerialName("V")
    V
}
