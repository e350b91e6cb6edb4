/*
 * Serializable order-item response pairing an optional Nextbike offer with optional booking
 * information.
 */
package de.talnolor.spf.service

import kotlinx.serialization.Serializable

/**
 * Null defaults let either field be absent from decoded input.
 */
@Serializable
data class NextBikeOrderItemResponseDto(
    override val offer: OrderItemOfferDto<OfferRequestProperties, NextbikeOfferProperties>? = null,
    override val bookingInformation: BookingInformationDto<NextBikeBookingProperties>? = null
) : OrderItemBase()
