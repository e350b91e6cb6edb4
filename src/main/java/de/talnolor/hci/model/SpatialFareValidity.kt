/*
 * Mutable serializable model; every field has a default, so decoding accepts input that omits any
 * of them.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The serial name, not the Kotlin class name, identifies this type in encoded output.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCISpatialFareValidity")
open class SpatialFareValidity(
    var VL: List<Int> = emptyList(),
    var DL: Int? = null,
    var DS: Int? = null,
    var OL: Int? = null,
    var OS: Int? = null,
    var RI: Int? = null,
)
