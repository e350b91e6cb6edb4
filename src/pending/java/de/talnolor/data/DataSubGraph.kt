package de.talnolor.data

import kotlinx.serialization.Serializable

/**
 * With no defaults, views and groupIndex must be present when decoding.
 */
@Serializable
public class DataSubGraph(
    // Mandatory SubGraph element attributes
    public val id: String,
    public val index: Int,

    // Optional SubGraph element attributes
    public val name: String?,

    public val views: List<DataView>,
    public val groupIndex: Int
)
