package de.talnolor.data.hci

import de.talnolor.data.TariffTicket
import de.talnolor.hci.model.CommonInfo
import de.talnolor.hci.model.HCITariffFare
import de.talnolor.hci.model.TicketInfo

/**
 * Helper class to convert a [HCITariffFare] or a [TicketInfo] object to a [TariffTicket].
 */
internal class TicketConverter {
    companion object {
        /**
         * Maps a fare to a ticket. The first constructor argument is always null, and the button
         * text is the text of the external content, kept next to its converted form.
         */
        fun fromTariffFare(ticket: HCITariffFare, common: CommonInfo?, showInOverview: Boolean, filterProperties: Map<String, List<String>?>?): TariffTicket {
            return TariffTicket(
                null,
                name = ticket.name,
                description = ticket.desc,
                price = StopInfoConverter.convertStopInfo(ticket.price),
                externalContentObject = RouteConverter.toExternalContent(ticket.extCont, common),
                details = ticket.dtl,
                buttonText = ticket.extCont?.text,
                showInOverview = showInOverview,
                filterProperties = filterProperties
            )
        }

        /**
         * Same mapping for a ticket info, but the button text is always null and only the converted
         * external content is kept. filterProperties defaults to null.
         */
        fun fromTicketInfo(ticket: TicketInfo, common: CommonInfo?, showInOverview: Boolean, filterProperties: Map<String, List<String>?>? = null): TariffTicket {
            return TariffTicket(
                null,
                name = ticket.name,
                description = ticket.description,
                price = StopInfoConverter.convertStopInfo(ticket.price),
                externalContentObject = RouteConverter.toExternalContent(ticket.extCont, common),
                details = ticket.details,
                buttonText = null,
                showInOverview = showInOverview,
                filterProperties = filterProperties
            )
        }
    }
}
