package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Wire values of HCITariffTravellerProfileType in the HCI backend's JSON, in the order of TariffTravellerProfileTypeSerializer.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCITariffTravellerProfileType")
enum class TariffTravellerProfileType {
    @SerialName("B")
    B,
    @SerialName("E")
    E,
    @SerialName("K")
    K,
    @SerialName("R")
    R,
    @SerialName("S")
    S,
    @SerialName("Y")
    Y
}
