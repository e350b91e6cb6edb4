package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Wire values of HCIMessageStyleType in the HCI backend's JSON, in the order of MessageStyleTypeSerializerFactory.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIMessageStyleType")
enum class MessageStyleType {
    @SerialName("C")
    C,
    @SerialName("I")
    I,
    @SerialName("M")
    M,
    @SerialName("U")
    U
}
