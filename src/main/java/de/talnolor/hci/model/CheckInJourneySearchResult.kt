/*
 * Carries the result of a check-in journey search: optional common data, the matching journeys and
 * technical messages.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * When serialized polymorphically, this serial name is written as the type discriminator instead
 * of the Kotlin class name.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceResult_CheckInJourneySearch")
open class CheckInJourneySearchResult(
    /**
     * common section
     */
    var common: CommonData? = null,
    /**
     * Matching journeys
     */
    @SerialName("jnyL")
    var journeys: List<HCIJourney> = listOf(),
    @SerialName("techMsgL")
    var techMessages: List<String> = listOf(),
) : HCIServiceResult()
