package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * @property matchLocL Details for location matches.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIHimMatchSingleJourneyFilter")
class HimMatchSingleJourneyFilter(
    var numInfo: String,
    var matchLocL: List<HCIMatchLocation> = emptyList()
)
