package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Wire values of HCISubscrResultCode in the HCI backend's JSON, in the order of SubscrResultCodeSerializerProvider.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCISubscrResultCode")
enum class ResultCode {
    @SerialName("ERROR")
    ERROR,
    @SerialName("INCOMP")
    INCOMP,
    @SerialName("OK")
    OK
}
