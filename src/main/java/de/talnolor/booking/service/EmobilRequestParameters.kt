/*
 * Carries an optional pin as serializable Emobil request parameters, with equals, hashCode and
 * toString all based on that single field; a null pin hashes to 0.
 */
package de.talnolor.booking.service

import kotlinx.serialization.Serializable

@Serializable
class EmobilRequestParameters(
    var pin: String? = null
) : OfferRequestParameters() {


    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is EmobilRequestParameters) return false

        if (pin != other.pin) return false

        return true
    }

    override fun hashCode(): Int {
        return pin?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "EmobilRequestParameters(pin=$pin)"
    }
}
