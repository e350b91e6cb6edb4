/*
 * Kotlin serialization writes and reads each code as its SerialName, which here equals the
 * constant's name.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Error codes of the HCI subscription services.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCISubscrErrorCode")
enum class ErrorCode2 {
    @SerialName("NO_SUCH_CHANNEL")
    NO_SUCH_CHANNEL,
    @SerialName("NO_SUCH_USER")
    NO_SUCH_USER,
    @SerialName("UNDEF")
    UNDEF
}
