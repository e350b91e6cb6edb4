/*
 * Holds the serializable state of a trip in progress: the check-in request, the server's ticket
 * response, and an optional check-out stop, token and forced check-out info.
 */
package net.belteria.cibo

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import net.belteria.cibo.http.models.CheckInPayload
import net.belteria.cibo.http.models.CheckInResponse

@Serializable
data class CurrentTrip(
    @SerialName("checkIn")
    val checkInPayload: CheckInPayload,
    @SerialName("ticket")
    val checkInResponse: CheckInResponse,
    val checkOutLocation: Stop? = null,
    val token: String? = null,
    @SerialName("forcedCheckOutInfo")
    val checkOutInfo: CheckOutInfo? = null,
){
    fun getCheckInLocation() = Stop.fromPayload(checkInPayload)

    /**
     * This is a computed property, so each read builds a new Ticket from checkInResponse and
     * nothing is cached.
     */
    val ticket: Ticket get() = Ticket.fromResponse(checkInResponse)
}
