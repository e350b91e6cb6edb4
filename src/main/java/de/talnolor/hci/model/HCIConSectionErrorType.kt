/*
 * Lists the status values a connection section can report, each mapped to the identical JSON
 * string through its SerialName.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
public enum class HCIConSectionErrorType {
    @SerialName("EXP") EXP,
    @SerialName("NA") NA,
    @SerialName("NR") NR,
    @SerialName("OK") OK,
    @SerialName("STALE") STALE,
    @SerialName("WARN") WARN,
}
