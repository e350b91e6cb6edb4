/*
 * Serializable condition that pairs a required filter index, read from cFltrX, with an optional
 * gui, option and option index.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class HCIClientFilterActionCondition(
    @SerialName("cFltrX")
    var filterId: Int,
    var gui: HCIClientFilterGui? = null,
    @SerialName("opt")
    var option: HCIClientFilterOption? = null,
    @SerialName("optX")
    var optionX: Int? = null
)
