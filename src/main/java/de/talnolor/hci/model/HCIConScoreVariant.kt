package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Wire values of HCIConnectionScoreGroupSelectionVariant in the HCI backend's JSON, in the order of HCIConnectionScoreGroupSelectionVariantSerializer.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIConnectionScoreGroupSelectionVariant")
enum class HCIConScoreVariant {
    @SerialName("CHECKBOX")
    CHECKBOX,
    @SerialName("RADIO")
    RADIO
}
