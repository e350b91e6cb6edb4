package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Wire values of HCIEcoAircraftFleet in the HCI backend's JSON, in the order of EcoAircraftFleetDescriptor.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIEcoAircraftFleet")
enum class HCIEcoAircraftFleet {
    @SerialName("avg")
    AVG,
    @SerialName("modern")
    MODERN
}
