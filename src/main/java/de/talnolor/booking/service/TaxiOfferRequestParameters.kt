/*
 * Holds a taxi offer request as a serializable value: start time, pickup street and city,
 * destination street and city, a message and a feature list. Each field is nullable and defaults
 * to null, so fields absent from the input come out as null. Equality, hashing and the text form
 * are hand-written over the same seven fields, so equal values also hash alike.
 */
package de.talnolor.booking.service

import kotlinx.serialization.Serializable

@Serializable
class TaxiOfferRequestParameters(
    val startTime: String? = null,
    val street: String? = null,
    val city: String? = null,
    val destStreet: String? = null,
    val destCity: String? = null,
    val message: String? = null,
    val features: List<Feature>? = null
) : OfferRequestParameters() {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TaxiOfferRequestParameters) return false
        if (startTime != other.startTime) return false
        if (street != other.street) return false
        if (city != other.city) return false
        if (destStreet != other.destStreet) return false
        if (destCity != other.destCity) return false
        if (message != other.message) return false
        // Lists are compared element by element and in order, so the same features in another
        // order make the objects unequal.
        if (features != other.features) return false
        return true
    }

    override fun hashCode(): Int {
        // A null field adds 0, and each step multiplies by 31 first, so the field order here
        // affects the hash.
        var result = startTime?.hashCode() ?: 0
        result = 31 * result + (street?.hashCode() ?: 0)
        result = 31 * result + (city?.hashCode() ?: 0)
        result = 31 * result + (destStreet?.hashCode() ?: 0)
        result = 31 * result + (destCity?.hashCode() ?: 0)
        result = 31 * result + (message?.hashCode() ?: 0)
        result = 31 * result + (features?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "TaxiOfferRequestParameters(startTime=$startTime, street=$street, city=$city, destStreet=$destStreet, destCity=$destCity, message=$message, features=$features)"
    }
}
