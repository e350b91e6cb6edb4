/*
 * Carries a ticket's price breakdown as a serializable value: fixed and demand pricing, distance
 * figures, order-window prices and per-category counts and costs. It is built from a
 * PricingResponse by copying each field across.
 */
package net.belteria.cibo

import kotlinx.serialization.Serializable
import net.belteria.cibo.http.models.PricingResponse

/**
 * When decoded JSON omits priceCalculationType or prFixPriceDiscount, they take 0 and 0.0.
 */
@Serializable
data class TicketPricing(
    val fixPrice: Double,
    val demandRate: Double,

    val priceLevel: String?,
    val price: Double,

    val travelKilometer: Double,
    val kilometer: Double,
    val kilometerRounded: Double,
    val kilometerAccumulated: Double,
    val distancePrice: Double,

    val priceOrderWindow: List<PriceWindowItem>,

    val costFirst: Double,
    val numberFirst: Long,

    val costBike: Double,
    val numberBike: Long,

    val costChild: Double,
    val numberChild: Long,

    val additionalPrice: Double,
    val priceCalculationType: Int = 0,

    val prFixPriceDiscount: Double = 0.0
) {
    companion object {
        /**
         * A null response gives null.
         */
        fun fromResponse(x: PricingResponse?) = x?.run {
            // Arguments are positional and must follow the constructor's field order; every window
            // item must convert to non-null, or the !! throws.
            TicketPricing(
                fixPrice, demandRate, priceLevel, price,
                travelKilometer, kilometer, kilometerRounded,
                kilometerAccumulated, distancePrice,
                priceOrderWindow.map { PriceWindowItem.fromResponse(it)!! },
                costFirst, numberFirst, costBike,
                numberBike, costChild, numberChild,
                additionalPrice, priceCalculationType, prFixPriceDiscount
            )
        }
    }
}
