package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Base type of an HIM (disruption) message, in the order of HimMessageBaseTypeSerializer.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIHimMessageBaseType")
enum class HCIHimMessageBaseType {
    @SerialName("GLOBAL")
    GLOBAL,
    @SerialName("INFRASTRUCTURE")
    INFRASTRUCTURE,
    @SerialName("UNDEF")
    UNDEF
}
