/*
 * Serializable pairing of polyXL integers with alternative GraphNode views; both lists default to
 * empty when absent.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.hci.model.HCIPolylineGroup")
open class HCIPolylineGroup(var polyXL: List<Int> = emptyList(), var viewAlternatives: List<GraphNode> =
        emptyList())
