/*
 * Serializable pairing of a product index (key prodX) with an optional polyline group (key polyG).
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
open class HCIProductGraph(
    @SerialName("prodX")
    var productIndex: Int,
    @SerialName("polyG")
    var polyGraph: PolylineGroup? = null,
)
