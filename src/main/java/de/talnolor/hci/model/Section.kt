package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Wire values of HCIOccupancyStatus in the HCI backend's JSON, in the order of OccupancyStatusProvider.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIOccupancyStatus")
enum class Section {
    @SerialName("H")
    H,
    @SerialName("L")
    L,
    @SerialName("M")
    M,
    @SerialName("NA")
    NA,
    @SerialName("U")
    U
}
