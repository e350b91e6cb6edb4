package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Real-time mode of an HCI request: no real-time data, real-time data mixed into the plan
 * ("HYBRID") or what the server is configured to do.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIRTMode")
enum class RtMode {
    @SerialName("OFF")
    OFF,
    @SerialName("HYBRID")
    HYBRID,
    @SerialName("SERVER_DEFAULT")
    SERVER_DEFAULT
}
