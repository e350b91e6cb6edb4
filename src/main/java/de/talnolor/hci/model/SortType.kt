package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Wire values of HCIStationBoardSortType in the HCI backend's JSON, in the order of StationBoardSortTypeFactory.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIStationBoardSortType")
enum class SortType {
    @SerialName("EVAID")
    EVAID,
    @SerialName("PT")
    PT,
    @SerialName("RT")
    RT
}
