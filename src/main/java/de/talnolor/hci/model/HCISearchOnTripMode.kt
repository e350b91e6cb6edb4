/*
 * Three serializable modes, each encoded as its own name; any other string fails to decode.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
public enum class HCISearchOnTripMode {
    @SerialName("JC")
    JC,

    @SerialName("JI")
    JI,

    @SerialName("RC")
    RC
}
