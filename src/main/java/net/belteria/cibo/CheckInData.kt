/*
 * Holds a check-in request as a serializable value and converts it to and from the HTTP
 * CheckInPayload model. fromPayload copies the payload's fields, takes the stop position from its
 * first coordinate, and rebuilds the nested ticket and option types. toCheckInRequest does the
 * reverse, putting the caller's base options ahead of the stored ones.
 */
package net.belteria.cibo

import kotlinx.serialization.Serializable
import net.belteria.cibo.http.models.CheckInPayload
import net.belteria.cibo.http.models.CommonOptionModel
import net.belteria.common.geo.Coordinate

@Serializable
data class CheckInData(
    val stop: Stop,
    val numAdults: Int,
    val numChildren: Int,
    val numAnimals: Int,
    val numBikes: Int,
    val firstClass: Boolean,
    val discountCard: String? = null,
    val existingTicket: ExistingTicket? = null,
    val commonOptions: List<CommonOption>? = null
) {
    // Variant without a discount card
    constructor(
        stop: Stop,
        numAdults: Int,
        numChildren: Int,
        numAnimals: Int,
        numBikes: Int,
        firstClass: Boolean,
        existingTicket: ExistingTicket?,
        commonOptions: List<CommonOption>?
    ) : this(stop, numAdults, numChildren, numAnimals, numBikes, firstClass, null, existingTicket, commonOptions)

    /**
     * Holds the same three fields as CheckInPayload.ExistingTicket.
     */
    @Serializable
    data class ExistingTicket(
        val ticket: String,
        val ticketID: String,
        val areaNumber: String
    )

    companion object {
        fun fromPayload(payload: CheckInPayload): CheckInData {
            val payloadTicket = payload.existingTicket
            // An empty coordinate list leaves lat and lon null, and any coordinates after the
            // first are dropped.
            val coordinate = payload.coord.firstOrNull()
            return CheckInData(
                stop = Stop(
                    name = payload.stop,
                    globalId = payload.stopId,
                    lat = coordinate?.lat,
                    lon = coordinate?.lon
                ),
                numAdults = payload.numAdults,
                numChildren = payload.numChildren,
                numAnimals = payload.numAnimals,
                numBikes = payload.numBikes,
                firstClass = payload.firstClass,
                discountCard = payload.discountCard,
                existingTicket = if (payloadTicket != null) {
                    // The ticket is copied field by field because the payload and this class use
                    // separate ExistingTicket types.
                    ExistingTicket(
                        ticket = payloadTicket.ticket,
                        ticketID = payloadTicket.ticketID,
                        areaNumber = payloadTicket.areaNumber
                    )
                } else {
                    null
                },
                commonOptions = payload.commonOptions?.map { CommonOption(it.key, it.value) }
            )
        }
    }

    fun toCheckInRequest(baseCommonOptions: List<CommonOptionModel>): CheckInPayload {
        val lat = stop.lat
        val lon = stop.lon
        // A stop with only one of lat and lon gives an empty coord list, so a later fromPayload
        // loses that half position as well.
        val coord = if (lat != null && lon != null) listOf(Coordinate(lat, lon)) else emptyList()
        val ticket = existingTicket
        return CheckInPayload(
            numAdults = numAdults,
            numChildren = numChildren,
            numBikes = numBikes,
            numAnimals = numAnimals,
            stop = stop.name,
            stopId = stop.globalId,
            coord = coord,
            firstClass = firstClass,
            discountCard = discountCard,
            existingTicket = if (ticket != null) {
                CheckInPayload.ExistingTicket(
                    ticket = ticket.ticket,
                    ticketID = ticket.ticketID,
                    areaNumber = ticket.areaNumber
                )
            } else {
                null
            },
            commonOptions = baseCommonOptions + (commonOptions?.map {
                CommonOptionModel(
                    it.key,
                    it.value
                )
            } ?: emptyList())
        )
    }
}
