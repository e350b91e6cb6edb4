package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Wire values of HCISubscrTransferFeasibility in the HCI backend's JSON, in the order of SubscrTransferFeasibilitySerializer.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCISubscrTransferFeasibility")
enum class HCISubscrTransferFeasibility {
    @SerialName("CERTAIN")
    CERTAIN,
    @SerialName("GUARANTEED")
    GUARANTEED,
    @SerialName("IMPOSSIBLE")
    IMPOSSIBLE,
    @SerialName("INCOMP")
    INCOMP,
    @SerialName("UNCERTAIN")
    UNCERTAIN,
    @SerialName("UNDECIDED")
    UNDECIDED,
    @SerialName("UNKNOWN")
    UNKNOWN
}
