package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Wire values of HCIChangeTimeProfile in the HCI backend's JSON, in the order of HCIChangeTimeProfileSerializer.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIChangeTimeProfile")
enum class HCIChangeTimeProfile {
    @SerialName("COZY")
    COZY,
    @SerialName("FAST")
    FAST,
    @SerialName("SLOW")
    SLOW,
    @SerialName("STD")
    STD
}
