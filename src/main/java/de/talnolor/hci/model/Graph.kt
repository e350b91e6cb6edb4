package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Graph, serialized as HCIGraph.
 * === Attributes
 * * index : xsd:integer : mandatory : index of the graph
 * * id : xsd:string : mandatory : id of the graph
 * * name : xsd:string : optional : name of the graph
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIGraph")
open class Graph(
    var id : String,
    var index : Int,
    var name : String? = null,
)
