package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Wire values of HCIJourneyTrackMatchAlgorithm in the HCI backend's JSON, in the order of JourneyTrackMatchAlgorithmSerializer.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIJourneyTrackMatchAlgorithm")
enum class JourneyTrackMatchAlgorithm {
    @SerialName("AUTO")
    AUTO,
    @SerialName("BOTH")
    BOTH,
    @SerialName("FIND_MY_RIDE")
    FIND_MY_RIDE,
    @SerialName("INVERSE")
    INVERSE,
    @SerialName("RTCM")
    RTCM
}
