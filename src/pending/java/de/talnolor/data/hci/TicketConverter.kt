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
         * Maps a fare to a ticket. The first constructor argument is always null, and extCont
         * keeps the raw text of the external content next to its converted form.
         */
        fun fromTariffFare(ticket: HCITariffFare, common: CommonInfo?, showInOverview: Boolean, filterProperties: Map<String, List<String>>?): TariffTicket {
            return TariffTicket(
                null,
                name = ticket.name,
                description = ticket.desc,
                price = PriceConverter.convertStopInfo(ticket.price),
                externalContent = RouteConverter.toExternalContent(ticket.extCont, common),
                details = ticket.dtl,
                extCont = ticket.extCont?.text,
                showInOverview = showInOverview,
                filterProperties = filterProperties
            )
        }

        /**
         * Same mapping for a ticket info, but extCont is always null and only the converted
         * external content is kept. filterProperties defaults to null.
         */
        fun fromTicketInfo(ticket: TicketInfo, common: CommonInfo?, showInOverview: Boolean, filterProperties: Map<String, List<String>>? = null): TariffTicket {
            return TariffTicket(
                null,
                name = ticket.name,
                description = ticket.description,
                price = PriceConverter.convertStopInfo(ticket.price),
                externalContent = RouteConverter.toExternalContent(ticket.extCont, common),
                details = ticket.details,
                extCont = null,
                showInOverview = showInOverview,
                filterProperties = filterProperties
            )
        }
    }
}
