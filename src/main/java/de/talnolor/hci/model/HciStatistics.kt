package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Punctuality statistics of a journey tree node: how many of the [total] trains ran on time or
 * were cancelled, with the icons (indexes into the common icon list) that show them.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIStatistics")
open class HciStatistics(
    @SerialName("cnt") var total: Int = 0,
    @SerialName("ont") var ontime: Int = 0,
    @SerialName("cncl") var cancelled: Int = 0,
    @SerialName("himIcoX") var himIconRef: Int? = null,
    @SerialName("rtIcoX") var rtIconRef: Int? = null
)
