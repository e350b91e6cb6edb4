/*
 * Holds a serializable record of five optional integers, each null by default and written under
 * its own property name.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field is a var, so callers may fill it after construction.
 */
@Serializable
open class HCIJourneyProduct(
    @SerialName("fIdx")
    var fIdx: Int? = null,
    @SerialName("fLocX")
    var fLocX: Int? = null,
    @SerialName("prodX")
    var prodX: Int? = null,
    @SerialName("tIdx")
    var tIdx: Int? = null,
    @SerialName("tLocX")
    var tLocX: Int? = null
)
