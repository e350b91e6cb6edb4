/*
 * Lists six connection status codes for serialization; each constant's serial name matches its
 * Kotlin name, so encoding writes the constant name as is.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.hci.model.HCIConnectionErrorType")
public enum class ConnectionErrorType {
    @SerialName("EXP")
    EXP,

    @SerialName("OK")
    OK,

    @SerialName("OK_LATE")
    OK_LATE,

    @SerialName("RCF")
    RCF,

    @SerialName("REM")
    REM,

    @SerialName("WARN")
    WARN
}
