package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Wire values of HCIJourneyTrackPointSourceType in the HCI backend's JSON, in the order of JourneyTrackPointSourceTypeSerializer.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIJourneyTrackPointSourceType")
enum class PositionSource {
    @SerialName("BEACON")
    BEACON,
    @SerialName("GPS")
    GPS,
    @SerialName("MOBILE")
    MOBILE
}
