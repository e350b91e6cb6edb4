/*
 * Abstract order item response exposing booking information and an offer, converted through
 * OrderItemResponseDtoSerializer instead of generated serialization.
 */
package de.talnolor.booking.service

import unnamed.OrderItemResponseDtoSerializer


import kotlinx.serialization.Serializable

@Serializable(with = OrderItemResponseDtoSerializer::class)
abstract class OrderItemResponseDto {
    /**
     * Star projections let each subclass fix its own type arguments.
     */
    abstract val bookingInformation: BookingInformationDto<*>?
    abstract val offer: OrderItemOfferDto<*, *>?
}
