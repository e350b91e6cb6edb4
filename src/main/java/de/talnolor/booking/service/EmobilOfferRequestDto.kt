/*
 * Models a serializable Emobil offer request whose context and properties are written under those
 * keys, with providerId fixed yet still emitted through @Required. Equality, hashing and toString
 * use only context and properties.
 */
package de.talnolor.booking.service

import kotlinx.serialization.Required
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class EmobilOfferRequestDto(
    @SerialName("context")
    override var context: String,
    @SerialName("properties")
    val properties: EmobilRequestParameters
) : OfferRequestDto() {
    // Always serialized, even though it has a fixed value
    @Required
    @SerialName("providerId")
    override val providerId: String = "stadtmobil_emobil"

    /**
     * providerId is left out of the comparison because every instance of this final class holds
     * the same value, so it cannot tell two requests apart.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is EmobilOfferRequestDto) return false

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
        return "EmobilOfferRequestDto(context=$context, properties=$properties)"
    }
}
