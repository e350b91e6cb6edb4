package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Wire values of HCIConSubscriptionState in the HCI backend's JSON, in the order of ConSubscriptionStateSerializerFactory.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIConSubscriptionState")
enum class ConSubscriptionState {
    @SerialName("F")
    F,
    @SerialName("N")
    N,
    @SerialName("P")
    P,
    @SerialName("U")
    U
}
