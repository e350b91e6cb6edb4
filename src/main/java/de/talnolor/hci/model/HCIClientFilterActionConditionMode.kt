package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Wire values of HCIClientFilterActionConditionMode in the HCI backend's JSON, in the order of HCIClientFilterActionConditionModeProvider.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIClientFilterActionConditionMode")
enum class HCIClientFilterActionConditionMode {
    @SerialName("AND")
    AND,
    @SerialName("OR")
    OR
}
