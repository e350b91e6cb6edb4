package de.talnolor.hci.model

import kotlinx.serialization.Serializable

/** How the server works out train positions: calculated, reported, or both. */
@Serializable
enum class TrainPosMode {
    CALC,
    CALC_FOR_REPORT,
    CALC_FOR_REPORT_START,
    CALC_ONLY,
    CALC_REPORT,
    REPORT_ONLY,
    REPORT_ONLY_WITH_STOPS
}
