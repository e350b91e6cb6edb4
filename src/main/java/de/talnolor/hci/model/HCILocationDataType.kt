package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Wire values of HCILocationDataType in the HCI backend's JSON, in the order of HCILocationDataTypeSerializer.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCILocationDataType")
enum class HCILocationDataType {
    @SerialName("ARR")
    ARR,
    @SerialName("DEP")
    DEP
}
