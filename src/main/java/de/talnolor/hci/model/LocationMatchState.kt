package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Wire values of HCILocationMatchState in the HCI backend's JSON, in the order of LocationMatchStateSerializerFactory.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCILocationMatchState")
enum class LocationMatchState {
    @SerialName("F")
    F,
    @SerialName("I")
    I,
    @SerialName("L")
    L,
    @SerialName("M")
    M,
    @SerialName("U")
    U
}
