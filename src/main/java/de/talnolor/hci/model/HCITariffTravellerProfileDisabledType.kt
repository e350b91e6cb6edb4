package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Wire values of HCITariffTravellerProfileDisabledType in the HCI backend's JSON, in the order of HCITariffTravellerProfileDisabledTypeSerializer.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCITariffTravellerProfileDisabledType")
enum class HCITariffTravellerProfileDisabledType {
    @SerialName("NH")
    NH,
    @SerialName("WH")
    WH
}
