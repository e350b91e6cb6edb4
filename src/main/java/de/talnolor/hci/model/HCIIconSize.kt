package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Wire values of HCIIconSize in the HCI backend's JSON, in the order of IconSizeSerializerProvider.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIIconSize")
enum class HCIIconSize {
    @SerialName("D")
    D,
    @SerialName("H")
    H,
    @SerialName("L")
    L,
    @SerialName("N")
    N,
    @SerialName("S")
    S
}
