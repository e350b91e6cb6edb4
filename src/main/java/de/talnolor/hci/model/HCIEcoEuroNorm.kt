package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Wire values of HCIEcoEuroNorm in the HCI backend's JSON, in the order of HCIEcoEuroNormProvider.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIEcoEuroNorm")
enum class HCIEcoEuroNorm {
    @SerialName("avg")
    AVG,
    @SerialName("euro3")
    EURO3,
    @SerialName("euro4")
    EURO4,
    @SerialName("euro5")
    EURO5,
    @SerialName("euro6")
    EURO6
}
