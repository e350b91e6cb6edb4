package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Wire values of HCITariffRefType in the HCI backend's JSON, in the order of HCITariffRefTypeSerializerLambda.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCITariffRefType")
enum class HCITariffRefType {
    @SerialName("F")
    F,
    @SerialName("FS")
    FS,
    @SerialName("T")
    T,
    @SerialName("TIBG")
    TIBG
}
