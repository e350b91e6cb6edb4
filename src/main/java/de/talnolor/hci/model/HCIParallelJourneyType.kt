package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Wire values of HCIParallelJourneyType in the HCI backend's JSON, in the order of HCIParallelJourneyTypeSerializer.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIParallelJourneyType")
enum class HCIParallelJourneyType {
    @SerialName("THROUGHCOACH")
    THROUGHCOACH,
    @SerialName("TIETHROUGH")
    TIETHROUGH,
    @SerialName("UNDEF")
    UNDEF,
    @SerialName("UNION")
    UNION
}
