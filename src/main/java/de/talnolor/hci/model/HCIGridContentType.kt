package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Wire values of HCIGridContentType in the HCI backend's JSON, in the order of HCIGridContentTypeSerializer.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIGridContentType")
enum class HCIGridContentType {
    @SerialName("G")
    G,
    @SerialName("OH")
    OH,
    @SerialName("S")
    S
}
