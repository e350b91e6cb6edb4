package de.talnolor.spf.service

import kotlinx.serialization.Serializable

/**
 * One item of an order: the booked offer and the provider's booking information. The concrete
 * type is chosen by [OfferPolymorphicSerializer] from the offer's provider.
 */
@Serializable(with = OfferPolymorphicSerializer::class)
abstract class OrderItemBase {
    abstract val offer: OrderItemOfferDto<*, *>?
    abstract val bookingInformation: BookingInformationDto<*>?
}
