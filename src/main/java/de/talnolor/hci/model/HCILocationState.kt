package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Wire values of HCILocationState in the HCI backend's JSON, in the order of HCILocationStateSerializer.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCILocationState")
enum class HCILocationState {
    @SerialName("F")
    F,
    @SerialName("M")
    M
}
