/*
 * Carries a taxi order item's offer and booking information as a kotlinx-serializable subclass of
 * OrderItemBase, with both parts optional and null by default.
 */
package de.talnolor.spf.service

import kotlinx.serialization.Serializable

@Serializable
class TaxiOrderItemResponseDto(
    override val offer: OrderItemOfferDto<GefosOfferRequestProperties, DefaultOfferProperties>? = null,
    override val bookingInformation: BookingInformationDto<GefosBookingProperties>? = null
) : OrderItemBase() {
    /**
     * Compares only offer and bookingInformation, so two items match when both pairs are equal or
     * both null.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TaxiOrderItemResponseDto) return false
        if (offer != other.offer) return false
        if (bookingInformation != other.bookingInformation) return false
        return true
    }

    /**
     * Computes offer*31 + bookingInformation over the same fields equals checks, with null counted
     * as 0; hashes 3 and 4 give 97.
     */
    override fun hashCode(): Int {
        var result = offer?.hashCode() ?: 0
        result = 31 * result + (bookingInformation?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "TaxiOrderItemResponseDto(offer=$offer, bookingInformation=$bookingInformation)"
    }
}
