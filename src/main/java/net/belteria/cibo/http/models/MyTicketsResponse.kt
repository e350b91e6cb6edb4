package net.belteria.cibo.http.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The user's tickets, each in the form a check-in returns it.
 */
@Serializable
data class MyTicketsResponse(
    @SerialName("Tickets") val tickets: List<CheckInResponse>? = null,
)
