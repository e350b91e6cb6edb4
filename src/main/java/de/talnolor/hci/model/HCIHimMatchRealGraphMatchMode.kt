package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Wire values of HCIHimMatchRealGraphMatchMode in the HCI backend's JSON, in the order of HimMatchRealGraphMatchModeSerializerLambda.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIHimMatchRealGraphMatchMode")
enum class HCIHimMatchRealGraphMatchMode {
    @SerialName("OFF")
    OFF,
    @SerialName("ON")
    ON,
    @SerialName("PLAN_REGION")
    PLAN_REGION
}
