package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Wire values of HCIHimMatchMatchSegmentsType in the HCI backend's JSON, in the order of HCIHimMatchMatchSegmentsTypeSerializer.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIHimMatchMatchSegmentsType")
enum class HCIHimMatchMatchSegmentsType {
    @SerialName("ALL")
    ALL,
    @SerialName("CONFIG")
    CONFIG,
    @SerialName("IGNORE")
    IGNORE,
    @SerialName("INTERSECTION")
    INTERSECTION
}
