package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Match the own position with all visible Journeys
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceResult_MatchMe")
open class MatchMeResult(
    /**
     * Reference for common data sections
     */
    var common: CommonData? = null,
    /**
     * List of visible Journeys
     */
    @SerialName("jnyL")
    var jnyList: List<HCIJourney> = emptyList(),
    /**
     * Technical log, state, ... messages
     */
    @SerialName("techMsgL")
    var techMsgList: List<String> = emptyList(),
    @SerialName("fpB")
    var fpBegin: String? = null,
    @SerialName("fpE")
    var fpEnd: String? = null,
    @SerialName("planrtTS")
    var planrtTs: String? = null,
) : HCIServiceResult()
