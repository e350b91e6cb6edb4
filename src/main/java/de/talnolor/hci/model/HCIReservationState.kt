package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Wire values of HCIReservationState in the HCI backend's JSON, in the order of ReservationStateSerializer.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIReservationState")
enum class HCIReservationState {
    @SerialName("B")
    B,
    @SerialName("F")
    F,
    @SerialName("N")
    N,
    @SerialName("S")
    S,
    @SerialName("U")
    U
}
