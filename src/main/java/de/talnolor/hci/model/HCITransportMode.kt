package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Wire values of HCITransportMode in the HCI backend's JSON, in the order of HCITransportModeSerializer.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCITransportMode")
enum class HCITransportMode {
    @SerialName("BIKE")
    BIKE,
    @SerialName("CAR")
    CAR,
    @SerialName("UNDEF")
    UNDEF,
    @SerialName("WALK")
    WALK
}
