package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Wire values of HCIAffJnyStopMode in the HCI backend's JSON, in the order of StopModeSerializerProvider.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIAffJnyStopMode")
enum class HCIAffJnyStopMode {
    @SerialName("ALL")
    ALL,
    @SerialName("IMP")
    IMP,
    @SerialName("OFF")
    OFF
}
