/*
 * Serializable enum of four single-letter constants, each encoded as the same letter.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
public enum class HCIGisRouteMode {
    @SerialName("B")
    B,

    @SerialName("F")
    F,

    @SerialName("T")
    T,

    @SerialName("U")
    U,
}
