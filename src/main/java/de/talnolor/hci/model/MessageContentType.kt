package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Wire values of HCIMessageContentType in the HCI backend's JSON, in the order of MessageContentTypeSerializer.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIMessageContentType")
enum class MessageContentType {
    @SerialName("EMAIL")
    EMAIL,
    @SerialName("I")
    I,
    @SerialName("SMS")
    SMS,
    @SerialName("T")
    T,
    @SerialName("TEL")
    TEL,
    @SerialName("U")
    U,
    @SerialName("UNDEF")
    UNDEF
}
