package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Load factor of the vehicle in the eco parameters (vhclLoad of HCIEcoParams); AVG is the average load, the value used when none is set.
 */
@Serializable
enum class HCIEcoVehicleLoad {
    @SerialName("AVG")
    AVG
}
