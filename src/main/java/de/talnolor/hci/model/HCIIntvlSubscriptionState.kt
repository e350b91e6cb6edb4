/*
 * Serializable enum of four one-letter states, each encoded as its own letter through @SerialName.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
public enum class HCIIntvlSubscriptionState {
    @SerialName("F")
    F,

    @SerialName("N")
    N,

    @SerialName("P")
    P,

    @SerialName("U")
    U,
}
