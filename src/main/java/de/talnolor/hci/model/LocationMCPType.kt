package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Wire values of HCILocationMCPType in the HCI backend's JSON, in the order of LocationMCPTypeSerializer.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCILocationMCPType")
enum class LocationMCPType {
    @SerialName("A")
    A,
    @SerialName("P")
    P,
    @SerialName("U")
    U,
    @SerialName("V")
    V
}
