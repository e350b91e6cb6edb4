package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Wire values of HCIJourneySubscriptionState in the HCI backend's JSON, in the order of JourneySubscriptionStateSerializerProvider.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIJourneySubscriptionState")
enum class HCIJourneySubscriptionState {
    @SerialName("F")
    F,
    @SerialName("N")
    N,
    @SerialName("U")
    U
}
