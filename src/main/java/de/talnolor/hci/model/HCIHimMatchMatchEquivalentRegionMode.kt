/*
 * Serializable enum of six constants whose encoded names equal their identifiers; @SerialName pins
 * the encoded value, so renaming a constant alone would not change it.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
public enum class HCIHimMatchMatchEquivalentRegionMode {
    @SerialName("CONFIG")
    CONFIG,

    @SerialName("EQUIVALENTS")
    EQUIVALENTS,

    @SerialName("EQUI_MAINMAST")
    EQUI_MAINMAST,

    @SerialName("EQUI_META")
    EQUI_META,

    @SerialName("MASTS")
    MASTS,

    @SerialName("NONE")
    NONE,
}
