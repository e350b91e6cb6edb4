/*
 * Describes the JSON body of a check-in: counts of adults, children, bikes and animals, the stop
 * and its ID, coordinates and a first-class flag, plus an optional discount card, existing ticket
 * and common options.
 */
package net.belteria.cibo.http.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import net.belteria.common.geo.Coordinate

/**
 * Each field has a PascalCase serial name except coord, which keeps its Kotlin name; the three
 * trailing nullable fields default to null, so decoding accepts JSON without them.
 */
@Serializable
@SerialName("net.belteria.cibo.http.models.CheckIn.Payload")
data class CheckInPayload(
    @SerialName("NumAdults")
    val numAdults: Int,
    @SerialName("NumChildren")
    val numChildren: Int,
    @SerialName("NumBikes")
    val numBikes: Int,
    @SerialName("NumAnimals")
    val numAnimals: Int,
    @SerialName("Stop")
    val stop: String,
    @SerialName("StopId")
    val stopId: String,
    val coord: List<Coordinate>,
    @SerialName("FirstClass")
    val firstClass: Boolean,
    @SerialName("DiscountCard")
    val discountCard: String? = null,
    @SerialName("ExistingTicket")
    val existingTicket: ExistingTicket? = null,
    @SerialName("CommonOptions")
    val commonOptions: List<CommonOptionModel>? = null,
) {
    /**
     * Written by hand so the text starts with "Payload(" instead of the data class name.
     */
    override fun toString(): String =
        "Payload(numAdults=$numAdults, numChildren=$numChildren, numBikes=$numBikes, numAnimals=$numAnimals, " +
            "stop=$stop, stopId=$stopId, coord=$coord, firstClass=$firstClass, discountCard=$discountCard, " +
            "existingTicket=$existingTicket, commonOptions=$commonOptions)"

    /**
     * Nested model of an existing ticket; its ticket, ticket ID and area number are all required
     * strings.
     */
    @Serializable
    @SerialName("net.belteria.cibo.http.models.CheckIn.Payload.ExistingTicket")
    data class ExistingTicket(
        @SerialName("Ticket")
        val ticket: String,
        @SerialName("TicketID")
        val ticketID: String,
        @SerialName("AreaNumber")
        val areaNumber: String,
    )
}
