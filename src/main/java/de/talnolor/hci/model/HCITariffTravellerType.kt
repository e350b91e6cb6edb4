package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Wire values of HCITariffTravellerType in the HCI backend's JSON, in the order of TariffTravellerTypeSerializerFactory.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCITariffTravellerType")
enum class HCITariffTravellerType {
    @SerialName("ADULT")
    ADULT,
    @SerialName("BIKE")
    BIKE,
    @SerialName("CHILD")
    CHILD,
    @SerialName("DISABLED")
    DISABLED,
    @SerialName("GROUP")
    GROUP,
    @SerialName("SENIOR")
    SENIOR,
    @SerialName("YOUTH")
    YOUTH
}
