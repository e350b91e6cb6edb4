/*
 * Holds a serializable order item response with an optional offer and optional booking
 * information, both defaulting to null so either may be missing from decoded input. Value-based
 * equals, hashCode and toString compare just these two fields.
 */
package de.talnolor.booking.service

import kotlinx.serialization.Serializable

@Serializable
class EmobilOrderItemResponseDto(
    override val offer: OrderItemOfferDto<OfferRequestProperties, CasixOfferProperties>? = null,
    override val bookingInformation: BookingInformationDto<CasixBookingProperties>? = null
) : OrderItemResponseDto() {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is EmobilOrderItemResponseDto) return false

        if (offer != other.offer) return false
        if (bookingInformation != other.bookingInformation) return false

        return true
    }

    override fun hashCode(): Int {
        // A null field adds 0, so a response with both fields null hashes to 0.
        var result = offer?.hashCode() ?: 0
        result = 31 * result + (bookingInformation?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "EmobilOrderItemResponseDto(offer=$offer, bookingInformation=$bookingInformation)"
    }
}
