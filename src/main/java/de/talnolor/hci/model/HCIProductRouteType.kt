/*
 * Sixteen route type codes in alphabetical order, each written to and read from JSON as its own
 * constant name. When renaming a constant, keep its @SerialName, or JSON carrying the old string
 * no longer decodes.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Wire values of HCIProductRouteType in the HCI backend's JSON, in the order of ProductRouteTypeSerializerFactory.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIProductRouteType")
enum class HCIProductRouteType {
    @SerialName("CB")
    CB,
    @SerialName("CL")
    CL,
    @SerialName("CM")
    CM,
    @SerialName("NA")
    NA,
    @SerialName("NB")
    NB,
    @SerialName("NF")
    NF,
    @SerialName("NH")
    NH,
    @SerialName("NT")
    NT,
    @SerialName("OD")
    OD,
    @SerialName("RA")
    RA,
    @SerialName("RT")
    RT,
    @SerialName("UB")
    UB,
    @SerialName("UC")
    UC,
    @SerialName("UF")
    UF,
    @SerialName("UT")
    UT,
    @SerialName("X")
    X
}
