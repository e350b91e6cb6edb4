/*
 * Maps short serialized keys such as polyG, dir and icoCrd onto readable mutable properties of an
 * open kotlinx.serialization class.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so input lacking any of these keys still decodes.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIHimMessageEdge")
open class HimMessageEdge(
    @SerialName("icoCrd")
    var coordinate: Coordinate? = null,
    @SerialName("msgRefL")
    var msgRefL: List<Int> = emptyList(),
    @SerialName("polyG")
    var polyline: PolylineGroup? = null,
    @SerialName("dir")
    var direction: Int = 0,
    @SerialName("fLocX")
    var fromLocX: Int? = null,
    @SerialName("icoX")
    var iconX: Int? = null,
    @SerialName("tLocX")
    var toLocX: Int? = null,
)
