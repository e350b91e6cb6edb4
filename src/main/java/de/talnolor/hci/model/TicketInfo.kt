package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A ticket of a tariff answer (ticketL of a fare, tixList of a tariff request): its name,
 * description, price, details and external content.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCITariffTicket")
open class TicketInfo(
    var name: String? = null,
    @SerialName("desc")
    var description: String? = null,
    var price: HCITariffPrice? = null,
    @SerialName("dtl")
    var details: String? = null,
    var extCont: HCIExternalContent? = null,
)
