package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Wire values of HCIJourneyProgType in the HCI backend's JSON, in the order of JourneyProgTypeSerializerProvider.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIJourneyProgType")
enum class HCIJourneyProgType {
    @SerialName("CALCULATED")
    CALCULATED,
    @SerialName("CORRECTED")
    CORRECTED,
    @SerialName("MANUAL")
    MANUAL,
    @SerialName("PROGNOSED")
    PROGNOSED,
    @SerialName("REPORTED")
    REPORTED
}
