package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Map overlay kind of an HCI location.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIOverlayType")
enum class HCIOverlayType {
    @SerialName("NONE")
    NONE,
    @SerialName("PROD")
    PROD
}
