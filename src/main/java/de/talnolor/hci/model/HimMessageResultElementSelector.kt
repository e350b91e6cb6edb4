package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Wire values of HCIHimMessageResultElementSelector in the HCI backend's JSON, in the order of HimMessageResultElementSelectorSerializerFactory.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIHimMessageResultElementSelector")
enum class HimMessageResultElementSelector {
    @SerialName("ALL")
    ALL,
    @SerialName("BASIC")
    BASIC,
    @SerialName("BASIC_WITH_MOD_TIMESTAMP")
    BASIC_WITH_MOD_TIMESTAMP
}
