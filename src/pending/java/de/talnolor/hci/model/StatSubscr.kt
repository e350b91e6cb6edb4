package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Statistics subscription of the push service: the journeys (jnyFltrL) and station pairs
 * (stPairL) whose statistics are sent.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCISubscrStatistics")
open class StatSubscr(
    @SerialName("jnyFltrL")
    var jnyFilters: List<JourneyFilter> = emptyList(),
    @SerialName("stPairL")
    var stPairs: List<SubscrStationPair> = emptyList(),
)
