package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * How a connection of a result came about (originType of HCIConnection); INITIAL is a connection of the first search, the value used when none is sent.
 */
@Serializable
enum class OriginType {
    @SerialName("INITIAL")
    INITIAL
}
