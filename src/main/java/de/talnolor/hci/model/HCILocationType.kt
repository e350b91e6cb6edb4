/*
 * Lists the location type codes a serialized location can hold, each read and written as the
 * string in its SerialName.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class HCILocationType {
    /**
     * The SerialName fixes the serialized string, so renaming a constant leaves its serialized
     * form unchanged.
     */
    @SerialName("A")
    A,

    @SerialName("ALL")
    ALL,

    @SerialName("AP")
    AP,

    @SerialName("C")
    C,

    @SerialName("HL")
    HL,

    @SerialName("LM")
    LM,

    @SerialName("MCP")
    MCP,

    @SerialName("P")
    P,

    @SerialName("S")
    S,

    @SerialName("SA")
    SA,

    @SerialName("SAP")
    SAP,

    @SerialName("SP")
    SP,

    @SerialName("U")
    U
}
