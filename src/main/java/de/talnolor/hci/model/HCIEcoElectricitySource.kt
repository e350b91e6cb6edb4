/*
 * Serializable enum of three constants, each encoded as its own lowercase name.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class HCIEcoElectricitySource {
    @SerialName("eur")
    eur,
    @SerialName("nor")
    nor,
    @SerialName("std")
    std
}
