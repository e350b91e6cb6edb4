/*
 * Pairs an optional offer with optional booking information in a serializable response item,
 * overriding the base class's two properties. Equality and hashing use only these two fields.
 */
package de.talnolor.booking.service

import kotlinx.serialization.Serializable

@Serializable
class TaxiOrderItemResponseDto(
    override val offer: OrderItemOfferDto<GefosOfferRequestProperties, OfferProperties>? = null,
    override val bookingInformation: BookingInformationDto<GefosBookingProperties>? = null
) : OrderItemResponseDto() {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TaxiOrderItemResponseDto) return false
        if (offer != other.offer) return false
        if (bookingInformation != other.bookingInformation) return false
        return true
    }

    override fun hashCode(): Int {
        // When both fields are null the result is 31 * 0 + 0 = 0, so all empty instances share one
        // hash.
        var result = offer?.hashCode() ?: 0
        result = 31 * result + (bookingInformation?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String = "TaxiOrderItemResponseDto(offer=$offer, bookingInformation=$bookingInformation)"

}
