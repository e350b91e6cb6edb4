package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The filter values that a fare answers to: its reductions, travellers, usages and comfort
 * classes. A group the server leaves out stays null.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCITariffFilterProps")
open class HCITariffFilterProps(
    var reductionL: List<String>? = null,
    var travellerL: List<String>? = null,
    var usageL: List<String>? = null,
    var comfortL: List<String>? = null,
) {
    fun reductions() = reductionL
    fun travellers() = travellerL
    fun usages() = usageL
    fun comforts() = comfortL
}
