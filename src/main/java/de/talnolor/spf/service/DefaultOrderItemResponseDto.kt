/*
 * Fixes OrderItemBase's offer and booking property types; both default to null, so decoding
 * accepts payloads missing either.
 */
package de.talnolor.spf.service

import kotlinx.serialization.Serializable

@Serializable
data class DefaultOrderItemResponseDto(
    override val offer: OrderItemOfferDto<OfferRequestProperties, DefaultOfferProperties>? = null,
    override val bookingInformation: BookingInformationDto<BookResponseProperties>? = null
): OrderItemBase()
