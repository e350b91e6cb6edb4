package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Wire values of HCILocationViewMode in the HCI backend's JSON, in the order of LocationViewModeSerializerFactory.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCILocationViewMode")
enum class HCILocationViewMode {
    @SerialName("LI")
    LI,
    @SerialName("LO")
    LO,
    @SerialName("NI")
    NI,
    @SerialName("PO")
    PO,
    @SerialName("SB")
    SB,
    @SerialName("SI")
    SI,
    @SerialName("TI")
    TI
}
