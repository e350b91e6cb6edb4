package de.talnolor.data

import kotlinx.serialization.Serializable

/**
 * No property has a default, so every one, name included, must be present when decoding.
 */
@Serializable
public class DataGraph(
    // Mandatory Graph element attributes
    public val id: String,
    public val index: Int,

    // Optional Graph element attributes
    public val name: String?,

    //Sub graphs of this graph
    public val subGraphs: List<DataSubGraph>
)
