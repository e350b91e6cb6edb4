package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Groups nest recursively through grpL. Missing lists decode as empty lists, and a missing type
 * falls back to ROOT.
 */
@Serializable
public open class HCIJourneyGroup(
    /** Group's items */
    @SerialName("grpItemL") var grpItemL: List<HCIJourneyGroupItem> = listOf(),
    /** List of subgroups */
    @SerialName("grpL") var grpL: List<HCIJourneyGroup> = listOf(),
    /** List of messages */
    @SerialName("msgL") var msgL: List<HciMessage> = listOf(),
    /** Icon of group */
    @SerialName("icoX") var icon: Int? = null,
    /** Group's name */
    @SerialName("name") var name: String? = null,
    /** Type of group */
    @SerialName("type") var type: JourneyGroupType = JourneyGroupType.ROOT
)
