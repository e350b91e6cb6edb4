package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Wire values of HCIUsageType in the HCI backend's JSON, in the order of HCIUsageTypeSerializer.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIUsageType")
enum class HCIUsageType {
    @SerialName("O")
    O,
    @SerialName("P")
    P,
    @SerialName("R")
    R,
    @SerialName("S")
    S,
    @SerialName("T")
    T,
    @SerialName("U")
    U
}
