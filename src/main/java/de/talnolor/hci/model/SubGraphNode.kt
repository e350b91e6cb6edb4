/*
 * Serializable model pairing subGraphX with view nodes; having no defaults, both fields are
 * required when decoding.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.hci.model.HCISubGraphNode")
open class SubGraphNode(
    var subGraphX: Int,

    var viewNodes: List<HCIViewNode>,

    )
