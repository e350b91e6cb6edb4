package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Wire values of HCIHimMatchFilterGroupCombineMode in the HCI backend's JSON, in the order of HCIHimMatchFilterGroupCombineModeSerializer.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIHimMatchFilterGroupCombineMode")
enum class HCIHimMatchFilterGroupCombineMode {
    @SerialName("INTERSECTION")
    INTERSECTION,
    @SerialName("UNION")
    UNION
}
