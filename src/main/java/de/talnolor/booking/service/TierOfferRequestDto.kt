/*
 * Serializable offer request tied to the tier provider, carrying a context string and request
 * parameters; equals and hashCode use only context and properties.
 */
package de.talnolor.booking.service

import kotlinx.serialization.Required
import kotlinx.serialization.Serializable

@Serializable
class TierOfferRequestDto(override var context: String, val properties: OfferRequestParameters) : OfferRequestDto() {
    @Required
    override var providerId: String = "tier"

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TierOfferRequestDto) return false
        if (context != other.context) return false
        if (properties != other.properties) return false

        return true
    }

    override fun hashCode(): Int {
        var result = context.hashCode()
        result = 31 * result + properties.hashCode()
        return result
    }

    override fun toString(): String {
        return "TierOfferRequestDto(context=$context, properties=$properties)"
    }


}
