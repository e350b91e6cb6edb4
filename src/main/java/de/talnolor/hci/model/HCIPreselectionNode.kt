/*
 * Serializable node: the HCILocation is required, edges default to empty and id to null.
 */
package de.talnolor.hci.model

import kotlinx.serialization.Serializable

@Serializable
open class HCIPreselectionNode(
    var loc: HCILocation,
    var edges: List<HCIPreselectionEdge> = emptyList(),
    var id: String? = null

)
