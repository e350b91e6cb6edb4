package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Grouping modes for station board services.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIStationBoardGroupMode")
enum class StationBoardGroupMode {
    /**
     * Constant names are the serialized values, so renaming one changes the wire format.
     */
    NONE,
    PLTF,
    PROD,
    STOP,
    TIME,
}
