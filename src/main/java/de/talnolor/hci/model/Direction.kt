/*
 * Serializable direction enum whose three constants B, F and FB keep their own names on the wire.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.hci.model.HCIDirectionType")
public enum class Direction {
    @SerialName("B")
    B,

    @SerialName("F")
    F,

    @SerialName("FB")
    FB
}
