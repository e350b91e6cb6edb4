package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A view of an indoor sub graph (one level of a station, say): the leaf of the graph, sub graph,
 * view tree that common's graphs, subGraphs and views hold. tile names its map tiles and type the
 * coordinate system they use.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIView")
open class HCIView(
    val id: String,
    val index: Int,
    val name: String? = null,
    val tile: String? = null,
    val type: HCICoordType? = null,
)
