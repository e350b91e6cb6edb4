package net.belteria.cibo.http.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Query for the user's tickets between two dates; limit and offset page through the list and are
 * left out when null.
 */
@Serializable
data class MyTicketsRequest(
    @SerialName("FromDate") val fromDate: String,
    @SerialName("ToDate") val toDate: String,
    @SerialName("Limit") val limit: Int? = null,
    @SerialName("Offset") val offset: Int? = null,
)
