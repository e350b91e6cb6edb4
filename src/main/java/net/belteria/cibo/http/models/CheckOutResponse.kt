package net.belteria.cibo.http.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Answer to a check-out: the order of the ticket and its price, with the stops of the trip in
 * travel order (check-in stop first, check-out stop last).
 */
@Serializable
data class CheckOutResponse(
    @SerialName("TicketOrderId") val ticketOrderId: Long,
    @SerialName("PriceInfo") val priceInfo: PriceInfo,
) {
    @Serializable
    data class PriceInfo(
        @SerialName("Price") val price: Double,
        @SerialName("PriceCap") val priceCap: Double,
        @SerialName("Refund") val refund: Double,
        @SerialName("Stops") val stops: List<Stop>,
    ) {
        @Serializable
        data class Stop(
            @SerialName("Name") val name: String,
            @SerialName("StopId") val stopId: String,
            @SerialName("Lat") val lat: Double? = null,
            @SerialName("Lon") val lon: Double? = null,
            @SerialName("CheckInTime") val checkInTime: String,
            @SerialName("CheckOutTime") val checkOutTime: String? = null,
        )
    }
}
