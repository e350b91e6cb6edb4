/*
 * Serializable nextbike order item response with an optional offer and optional booking
 * information, both null when absent.
 */
package de.talnolor.booking.service

import kotlinx.serialization.Serializable

@Serializable
data class NextBikeOrderItemResponseDto(
    override val offer: OrderItemOfferDto<OfferRequestProperties, NextbikeOfferProperties>? = null,
    override val bookingInformation: BookingInformationDto<NextBikeBookingProperties>? = null
) : OrderItemResponseDto()
