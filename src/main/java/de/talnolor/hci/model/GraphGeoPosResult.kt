package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Result of a graph geo position request.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceResult_GraphGeoPos")
open class GraphGeoPosResult(
    /**
     * Reference for common data sections
     */
    var common: CommonData? = null,
    /**
     * List of graph matches
     */
    @SerialName("graphMatchL")
    var graphMatchList: List<HCIGraphMatch> = emptyList(),
    /**
     * Technical log, state, ... messages
     */
    @SerialName("techMsgL")
    var techMsgList: List<String> = emptyList(),
) : HCIServiceResult()
