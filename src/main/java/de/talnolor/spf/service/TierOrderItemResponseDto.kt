/*
 * Serializable order item that overrides the offer and booking information declared by
 * OrderItemBase with tier-specific type arguments, both defaulting to null.
 */
package de.talnolor.spf.service

import kotlinx.serialization.Serializable

@Serializable
data class TierOrderItemResponseDto(
    override val offer: OrderItemOfferDto<TierOfferContext, DefaultOfferProperties>? = null,
    override val bookingInformation: BookingInformationDto<TierBookingProperties>? = null,
) : OrderItemBase()
