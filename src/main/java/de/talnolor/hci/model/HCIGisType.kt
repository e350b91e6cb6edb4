package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Wire values of HCIGisType in the HCI backend's JSON, in the order of HCIGisTypeSerializer.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIGisType")
enum class HCIGisType {
    @SerialName("B")
    B,
    @SerialName("F")
    F,
    @SerialName("K")
    K,
    @SerialName("P")
    P,
    @SerialName("T")
    T,
    @SerialName("TE")
    TE,
    @SerialName("U")
    U
}
