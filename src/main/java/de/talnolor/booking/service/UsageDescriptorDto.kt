/*
 * Pairs a booking-state properties object of type T with a current price. T is declared `out`, so
 * a descriptor with a narrower properties type can stand where UsageDto expects
 * UsageDescriptorDto<BookingStateResponseProperties>.
 */
package de.talnolor.booking.service

import kotlinx.serialization.Serializable

@Serializable
class UsageDescriptorDto<out T : BookingStateResponseProperties?>(
    val properties: T? = null, val currentPrice: UsagePriceDto? = null
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The check uses a star projection because T is erased at runtime, so equality never
        // compares the type argument.
        if (other !is UsageDescriptorDto<*>) return false

        if (properties != other.properties) return false
        if (currentPrice != other.currentPrice) return false

        return true
    }

    override fun hashCode(): Int {
        var result = properties?.hashCode() ?: 0
        result = 31 * result + (currentPrice?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "UsageDescriptorDto(" +
                "properties=" + properties +
                ", currentPrice=" + currentPrice +
                ")"
    }
}
