package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Wire values of HCIMCPPlaceType in the HCI backend's JSON, in the order of MCPPlaceTypeSerializer.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIMCPPlaceType")
enum class HCIMCPPlaceType {
    @SerialName("CHARGE")
    CHARGE,
    @SerialName("FIX")
    FIX,
    @SerialName("FLEX")
    FLEX,
    @SerialName("FREE")
    FREE,
    @SerialName("RETURN")
    RETURN,
    @SerialName("RIDE")
    RIDE,
    @SerialName("UNDEF")
    UNDEF
}
