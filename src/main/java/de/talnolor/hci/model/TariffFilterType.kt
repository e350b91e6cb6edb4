package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Wire values of HCITariffFilterType in the HCI backend's JSON, in the order of HCITariffFilterTypeSerializer.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCITariffFilterType")
enum class TariffFilterType {
    @SerialName("META")
    META
}
