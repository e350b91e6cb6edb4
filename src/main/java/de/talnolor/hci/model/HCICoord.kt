/*
 * Serializable integer coordinate; only x and y must be present in input.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
open class HCICoord(
    var x: Int,
    var y: Int,
    var viewAlternatives: List<GraphNode> = emptyList(),
    @SerialName("acc") var accuracy: Int? = null,
    var floor: Int? = null,
    var z: Int = 99999999,
)
