/*
 * Wraps an order response and exposes values read from its first item, each null when the list is
 * empty or a link in the chain is missing.
 */
package de.talnolor.spf.viewmodel

import de.talnolor.spf.service.Bookable
import de.talnolor.spf.service.OrderResponseDto

data class Order(val orderResponseDto: OrderResponseDto) {
    /**
     * Read once at construction, unlike the getters below, which re-read the response on every
     * access.
     */
    val orderId = orderResponseDto.orderNumber

    val reference get() = orderResponseDto.items.firstOrNull()?.bookingInformation?.bookingId
    val responseId get() = orderResponseDto.createdAt
    val paymentInfo get() = orderResponseDto.items.firstOrNull()?.offer

    val contactPhone get() = (orderResponseDto.items.firstOrNull()?.bookingInformation?.properties as? Bookable)?.contact?.supportHotline
    val paymentReference get() = paymentInfo?.provider
    val paymentStatus get() = paymentInfo?.offerProperties?.serviceAreaFilter
}
