/*
 * Serializable order item response that types its offer and booking information with Tier context
 * and property classes; both default to null.
 */
package de.talnolor.booking.service

import kotlinx.serialization.Serializable

@Serializable
data class TierOrderItemResponseDto(
    override val offer: OrderItemOfferDto<TierOfferContext, TierOfferProperties>? = null,
    override val bookingInformation: BookingInformationDto<TierBookingProperties>? = null
) : OrderItemResponseDto()
