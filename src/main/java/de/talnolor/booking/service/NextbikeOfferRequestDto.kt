/*
 * Models an offer request for one provider: a context string plus request parameters, serialized
 * with kotlinx and tagged with a fixed providerId. Equality, hashing and toString look only at
 * context and properties.
 */
package de.talnolor.booking.service

import kotlinx.serialization.Required
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class NextbikeOfferRequestDto(
    @SerialName("context")
    override var context: String,
    val properties: OfferRequestParameters,
): OfferRequestDto() {

    // Always written and expected on the wire, even though it has a fixed default
    @Required
    override var providerId: String = "nextbike"

    /**
     * providerId is left out of the comparison, so two requests with equal context and properties
     * are equal even if providerId was reassigned.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NextbikeOfferRequestDto) return false

        if (context != other.context) return false
        if (properties != other.properties) return false

        return true
    }

    override fun hashCode(): Int {
        // Combines the two field hashes with multiplier 31, covering the same fields equals
        // compares.
        var result = context.hashCode()
        result = 31 * result + properties.hashCode()
        return result
    }

    override fun toString(): String {
        return "NextbikeOfferRequestDto(context=$context, properties=$properties)"
    }
}
