/*
 * Serializable group entry keyed g, tcgX and r; reversed defaults to false when r is absent.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
open class HCITrainCompositionGR(
    @SerialName("g")
    var group: String,
    @SerialName("tcgX")
    var tcgX: Int,
    @SerialName("r")
    var reversed: Boolean = false
)
