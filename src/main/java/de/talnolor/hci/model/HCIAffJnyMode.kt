package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Wire values of HCIAffJnyMode in the HCI backend's JSON, in the order of AffJnyModeSerializerFactory.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIAffJnyMode")
enum class HCIAffJnyMode {
    @SerialName("ALL")
    ALL,
    @SerialName("OFF")
    OFF
}
