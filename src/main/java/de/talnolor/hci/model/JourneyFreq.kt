package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * @property jnyL List of journeys.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIJourneyFreq")
class JourneyFreq(
    var jnyL: List<HCIJourney> = emptyList(),
    var maxC: Int = -1,
    var minC: Int = -1,
    var numC: Int = -1
)
