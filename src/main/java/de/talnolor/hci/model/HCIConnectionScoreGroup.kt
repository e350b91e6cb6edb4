/*
 * Serializable tree of score groups, where each group carries scorings, messages and requests and
 * nests further groups through subL, so decoding recurses to any depth.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Decoding fails when grpid or initScoringType is absent, and each list defaults to empty rather
 * than null.
 */
@Serializable
class HCIConnectionScoreGroup(
    @SerialName("grpid")
    var groupId: String,
    @SerialName("initScoringType")
    var scoringType: HCIConnectionScoringType,
    @SerialName("conScoringL")
    var connectionScores: List<HCIConnectionScoring> = emptyList(),
    @SerialName("msgL")
    var messages: List<HciMessage> = emptyList(),
    var requests: List<ConnectionGroupRequest> = emptyList(),
    @SerialName("subL")
    var subGroups: List<HCIConnectionScoreGroup> = emptyList(),
    var bitmask: Int? = null,
    @SerialName("icoX")
    var icon: Int? = null,
    var name: String? = null,
    var scrollable: Boolean = false
)
