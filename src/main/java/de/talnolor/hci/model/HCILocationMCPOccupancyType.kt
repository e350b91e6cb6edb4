package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Wire values of HCILocationMCPOccupancyType in the HCI backend's JSON, in the order of OccupancyTypeSerializer.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCILocationMCPOccupancyType")
enum class HCILocationMCPOccupancyType {
    @SerialName("A")
    A,
    @SerialName("E")
    E,
    @SerialName("N")
    N,
    @SerialName("U")
    U
}
