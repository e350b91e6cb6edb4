package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Wire values of HCIHimMatchImpactType in the HCI backend's JSON, in the order of HimMatchImpactTypeSerializerLambda.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIHimMatchImpactType")
enum class HCIHimMatchImpactType {
    @SerialName("AFFECTED_SECTION")
    AFFECTED_SECTION,
    @SerialName("END_OF_ROUTE")
    END_OF_ROUTE,
    @SerialName("NONE")
    NONE
}
