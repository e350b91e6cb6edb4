package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Wire values of HCIClientFilterGuiType in the HCI backend's JSON, in the order of HCIClientFilterGuiTypeSerializer.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIClientFilterGuiType")
enum class HCIClientFilterGuiType {
    @SerialName("CBOX")
    CBOX,
    @SerialName("LST")
    LST,
    @SerialName("RAD")
    RAD,
    @SerialName("SBOX")
    SBOX,
    @SerialName("SWT")
    SWT,
    @SerialName("U")
    U
}
