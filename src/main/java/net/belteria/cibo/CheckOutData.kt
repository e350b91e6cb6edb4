/*
 * Builds a serializable record of a finished trip from a check-out response. fromResponse reads
 * the response's price info, takes its first stop as origin and its last stop as destination, and
 * copies the times and amounts into one CheckOutData.
 */
package net.belteria.cibo

import kotlinx.serialization.Serializable
import net.belteria.cibo.http.models.CheckOutPayload
import net.belteria.cibo.http.models.CheckOutResponse

@Serializable
data class CheckOutData(
    val isForcedCheckOut: Boolean,
    val tripId: String,
    val ticketOrderId: Long,
    val origin: Stop,
    val destination: Stop?,
    val checkInTime: String,
    val checkOutTime: String?,
    val price: Double,
    val priceCap: Double,
    val refund: Double,
) {

    companion object {
        fun fromResponse(
            response: CheckOutResponse,
            tripId: String,
            checkOutType: CheckOutPayload.CheckOutType,
        ): CheckOutData {
            val priceInfo: CheckOutResponse.PriceInfo = response.priceInfo
            // first() and last() throw if the stop list is empty; with a single stop, origin and
            // destination come from the same entry.
            val originStop: CheckOutResponse.PriceInfo.Stop = priceInfo.stops.first()
            val destinationStop: CheckOutResponse.PriceInfo.Stop = priceInfo.stops.last()
            // Unlike the destination, the origin is built whatever its coordinates hold.
            val origin = Stop(originStop.name, originStop.stopId, lat = originStop.lat, lon = originStop.lon)

            // The destination is only known when the last stop carries coordinates
            val destination = if (destinationStop.lat != null && destinationStop.lon != null) {
                Stop(
                    name = destinationStop.name,
                    globalId = destinationStop.stopId,
                    lat = destinationStop.lat,
                    lon = destinationStop.lon
                )
            } else null

            // checkOutTime comes from the last stop even when destination is null, so a record can
            // carry a check-out time without a destination.
            return CheckOutData(
                isForcedCheckOut = checkOutType.isBeOutType(),
                tripId = tripId,
                ticketOrderId = response.ticketOrderId,
                origin = origin,
                destination = destination,
                checkInTime = originStop.checkInTime,
                checkOutTime = destinationStop.checkOutTime,
                price = priceInfo.price,
                priceCap = priceInfo.priceCap,
                refund = priceInfo.refund,
            )

        }

    }

}
