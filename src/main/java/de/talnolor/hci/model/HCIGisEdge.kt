package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Wrapper object for GIS related edge IDs.
 *
 * @property edgeId Identifier of the edge.
 * @property graphId Identifier of the graph the edge belongs to.
 */
@Serializable
open class HCIGisEdge(
    @SerialName("edgeID")
    var edgeId: String? = null,
    @SerialName("graphID")
    var graphId: String? = null
    )
