/*
 * Serializable order item response that fixes the offer and booking information to the default
 * property types; both are optional and default to null.
 */
package de.talnolor.booking.service

import kotlinx.serialization.Serializable

@Serializable
data class DefaultOrderItemResponseDto(
    override val offer: OrderItemOfferDto<OfferRequestProperties, OfferProperties>? = null,
    override val bookingInformation: BookingInformationDto<BookResponseProperties>? = null
) : OrderItemResponseDto()
