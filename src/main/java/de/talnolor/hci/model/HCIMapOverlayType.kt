package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Wire values of HCIMapOverlayType in the HCI backend's JSON, in the order of HCIMapOverlayTypeSerializer.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIMapOverlayType")
enum class HCIMapOverlayType {
    @SerialName("NONE")
    NONE,
    @SerialName("PROD")
    PROD
}
