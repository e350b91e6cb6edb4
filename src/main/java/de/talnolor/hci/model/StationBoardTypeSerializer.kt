/*
 * Lists the station board kinds, four arrival and four departure variants, each serialized by its
 * constant name.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Art der Stationstafel (Ankünfte oder Abfahrten).
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIStationBoardType")
enum class StationBoardType {
    ARR,
    ARR_EQUIVS,
    ARR_MAST,
    ARR_STATION,
    DEP,
    DEP_EQUIVS,
    DEP_MAST,
    DEP_STATION,
}
