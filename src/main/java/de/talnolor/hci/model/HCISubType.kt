package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Subtype of an HCI location (address, all, coordinate, hotline, mobility point, POI, stop, unknown).
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCISubType")
enum class HCISubType {
    @SerialName("A")
    A,
    @SerialName("ALL")
    ALL,
    @SerialName("C")
    C,
    @SerialName("HL")
    HL,
    @SerialName("MCP")
    MCP,
    @SerialName("P")
    P,
    @SerialName("S")
    S,
    @SerialName("U")
    U
}
