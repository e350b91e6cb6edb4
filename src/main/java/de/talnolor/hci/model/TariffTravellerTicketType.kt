package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Wire values of HCITariffTravellerTicketType in the HCI backend's JSON, in the order of TariffTravellerTicketTypeSerializerProvider.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCITariffTravellerTicketType")
enum class TariffTravellerTicketType {
    @SerialName("DAILY")
    DAILY,
    @SerialName("SHORT")
    SHORT,
    @SerialName("SINGLE")
    SINGLE
}
