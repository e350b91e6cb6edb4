package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Wire values of HCIRatingKey in the HCI backend's JSON, in the order of RatingKeySerializer.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIRatingKey")
enum class HCIRatingKey {
    @SerialName("A")
    A,
    @SerialName("C")
    C,
    @SerialName("P")
    P,
    @SerialName("S")
    S,
    @SerialName("T")
    T
}
