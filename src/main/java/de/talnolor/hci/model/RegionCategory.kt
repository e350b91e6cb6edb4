package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Wire values of HCIRegionCategory in the HCI backend's JSON, in the order of RegionCategorySerializerProvider.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIRegionCategory")
enum class RegionCategory {
    @SerialName("DEF")
    DEF,
    @SerialName("HIM")
    HIM,
    @SerialName("NGR")
    NGR,
    @SerialName("PUR")
    PUR,
    @SerialName("SPR")
    SPR,
    @SerialName("TRF")
    TRF
}
