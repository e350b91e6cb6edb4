package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Wire values of HCISubscrTransferFeasibilitySource in the HCI backend's JSON, in the order of SubscrTransferFeasibilitySourceSerializerFactory.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCISubscrTransferFeasibilitySource")
enum class SubscrTransferFeasibilitySource {
    @SerialName("EXTERNAL_SYSTEM")
    EXTERNAL_SYSTEM,
    @SerialName("TALNOLOR")
    TALNOLOR,
    @SerialName("INCOMP")
    INCOMP,
    @SerialName("UNKNOWN")
    UNKNOWN
}
