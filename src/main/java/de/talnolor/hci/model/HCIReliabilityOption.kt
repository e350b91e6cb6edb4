package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Wire values of HCIConnectionReliabilityType in the HCI backend's JSON, in the order of ConnectionReliabilityTypeDescriptor.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIConnectionReliabilityType")
enum class HCIReliabilityOption {
    @SerialName("ABORTIVE")
    ABORTIVE,
    @SerialName("GUARANTEED")
    GUARANTEED,
    @SerialName("HIGH")
    HIGH,
    @SerialName("LOW")
    LOW,
    @SerialName("UNDEF")
    UNDEF
}
