/*
 * Builds a TariffFare from an HCI tariff fare, combining the fare's own fields with lookups into
 * an optional CommonInfo. Filter properties are flattened into a map keyed by category name.
 * Tickets are converted one by one, and when the fare has no tickets, a single ticket is derived
 * from the fare itself.
 */
package de.talnolor.data.hci

import de.talnolor.data.Message2
import de.talnolor.data.TariffFare
import de.talnolor.hci.model.CommonInfo
import de.talnolor.hci.model.HCITariffFare
import de.talnolor.hci.model.HCITariffRefType
import de.talnolor.hci.model.TariffRef

class FareMapper {
    companion object {
        fun createFare(common: CommonInfo?, fare: HCITariffFare, booking: Boolean, tarRefs: List<TariffRef>?): TariffFare {
            val messages: MutableList<Message2> = ArrayList()
            if (common != null) {
                // Messages are collected only when common info exists; otherwise the fare has an
                // empty message list.
                addMessages(messages, fare.msgL, common, false, index = 0)
            }
            // The four keys are added only when filterProps is present. Their values may be null
            // here, and this nullable map is what fromTariffFare receives.
            val filtersMap: MutableMap<String, List<String>?> = HashMap()
            val farefilters = fare.filterProps
            if (farefilters != null) {
                filtersMap["REDUCTION"] = farefilters.reductions()?.map { obj: Any -> obj.toString() }
                filtersMap["TRAVELLER"] = farefilters.travellers()?.map { obj: Any -> obj.toString() }
                filtersMap["USAGE"] = farefilters.usages()?.map { obj: Any -> obj.toString() }
                filtersMap["COMFORT"] = farefilters.comforts()?.map { obj: Any -> obj.toString() }
            }
            val fareTickets = fare.ticketL
                .mapIndexed { index, ticket ->
                    val isSupportedOfflineMode = booking || tarRefs?.any { it.type == HCITariffRefType.T && it.ticketX == index } ?: false
                    TicketConverter.fromTicketInfo(ticket, common, isSupportedOfflineMode)
                }
                .ifEmpty {
                    // Runs only when ticketL is empty, so the result never has an empty ticket
                    // list.
                    listOf(TicketConverter.fromTariffFare(fare, common, booking, filtersMap))
                }

            // The icon resource is null when common is missing or no icon matches icoX. Null
            // filter lists become empty lists in the result.
            return TariffFare(
                messages,
                fare.name,
                fare.desc,
                fare.dtl,
                common?.icons?.findById(fare.icoX)?.res,
                fareTickets,
                StopInfoConverter.convertStopInfo(fare.price),
                RouteConverter.toExternalContent(fare.extCont, common),
                RouteConverter.toExternalContent(fare.infoExt, common),
                filtersMap.mapValues { it.value.orEmpty() },
                fare.isFromPrice,
                startSelector(fare),
                targetSelector(fare),
            )

        }
    }
}
