/*
 * Serializable two-value enum; each @SerialName pins the encoded name to the constant's own name.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
public enum class EntryExitMode {
    @SerialName("INOUT")
    INOUT,

    @SerialName("NONE")
    NONE,
}
