package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Wire values of HCILocPreselectionStrategy in the HCI backend's JSON, in the order of LocPreselectionStrategySerializer.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCILocPreselectionStrategy")
enum class HCILocPreselectionStrategy {
    @SerialName("1_N_SELECTION")
    _1_N_SELECTION,
    @SerialName("N_1_SELECTION")
    N_1_SELECTION
}
