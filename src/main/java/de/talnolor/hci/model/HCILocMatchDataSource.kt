package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Wire values of HCILocMatchDataSource in the HCI backend's JSON, in the order of HCILocMatchDataSourceSerializer.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCILocMatchDataSource")
enum class HCILocMatchDataSource {
    @SerialName("GS")
    GS,
    @SerialName("PSF")
    PSF
}
