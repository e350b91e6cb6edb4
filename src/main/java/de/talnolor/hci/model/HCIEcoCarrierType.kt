/*
 * Serializable enum of six constants; each @SerialName equals its identifier, so the encoded text
 * matches the Kotlin name.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
public enum class HCIEcoCarrierType {
    @SerialName("BEE")
    BEE,

    @SerialName("IMT")
    IMT,

    @SerialName("PFT")
    PFT,

    @SerialName("PRT")
    PRT,

    @SerialName("PTM")
    PTM,

    @SerialName("PUT")
    PUT,
}
