/*
 * Serializable result holder that pairs HCIJourney entries and NamedValue diagnostics with
 * optional quality, algorithm and deviation. Lists default to empty and the other fields to null.
 */
package de.talnolor.hci.model

import kotlinx.serialization.Serializable

@Serializable
open class HCIJourneyTrackMatchResult(
        var diagnostics: List<NamedValue> = emptyList(),

        var jnyL: List<HCIJourney> = emptyList(),

        var matchQuality: HCIMatchQuality? = null,

        var algorithm: JourneyTrackMatchAlgorithm? = null,

        var matchDeviation: Int? = null)
