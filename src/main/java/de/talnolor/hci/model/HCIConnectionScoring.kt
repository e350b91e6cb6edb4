/*
 * Holds one scoring category for connections, mapping the short JSON keys conScoreL and icoX to
 * readable properties; only type must be present.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class HCIConnectionScoring(
    var type: HCIConnectionScoringType,
    @SerialName("conScoreL")
    var conScoreList: List<HCIConnectionScore> = emptyList(),
    @SerialName("icoX")
    var icon: Int? = null,
    var name: String? = null,
)
