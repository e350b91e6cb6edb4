/*
 * Serializable, open holder of a subgraph's id, index and optional name.
 */
package de.talnolor.hci.model

import kotlinx.serialization.Serializable

@Serializable
open class HCISubGraph
constructor(
    val id: String,
    val index: Int,
    val name: String? = null
)
