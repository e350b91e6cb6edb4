package de.talnolor.hci.model

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so each may be absent when decoding.
 */
@Serializable
open class HCIJourneyMatchGroup (
    /**
     * List of journeys of this group.
    */
    var journeys: List<HCIJourney> = listOf(),

    /**
     * Name of the journeys.
    */
    var name: String? = null,

    /**
     * Shortened name of the journeys.
    */
    var nameS: String? = null

)
