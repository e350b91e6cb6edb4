package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Wire values of HCIGuiElementState in the HCI backend's JSON, in the order of HCIGuiElementStateSerializerLambda.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIGuiElementState")
enum class HCIGuiElementState {
    @SerialName("A")
    A,
    @SerialName("H")
    H,
    @SerialName("I")
    I
}
