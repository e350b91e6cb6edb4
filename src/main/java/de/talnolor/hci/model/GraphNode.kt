package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Graphknoten
 *
 * @schema HCIGraphNode
 * @property graphX X-Position des Knotens im Graph
 * @property subGraphNodes Liste von Subknoten des Graphknoten
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIGraphNode")
public open class GraphNode(
    
    val graphX: Int,
    
    val subGraphNodes: List<SubGraphNode>,
)
