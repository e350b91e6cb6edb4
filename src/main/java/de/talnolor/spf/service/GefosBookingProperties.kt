/*
 * Carries an optional message and provider contact for a booking response, and exposes the contact
 * through the Bookable interface. Equality and hashing use both values.
 */
package de.talnolor.spf.service

import kotlinx.serialization.Serializable

@Serializable
class GefosBookingProperties(val message: String? = null, @get:JvmName("contact") val contact: ProviderContact? = null) : BookResponseProperties(), Bookable {
    override fun getContact(): ProviderContact? = contact

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GefosBookingProperties) return false
        
        if (message != other.message) return false
        if (contact != other.contact) return false
        
        return true
    }
    
    override fun hashCode(): Int {
        // A null field hashes as 0, which stays consistent with equals treating two nulls as
        // equal.
        var result = message?.hashCode() ?: 0
        result = 31 * result + (contact?.hashCode() ?: 0)
        return result
    }
    
    override fun toString(): String {
        return "GefosBookingProperties(message=$message, contact=$contact)"
    }
}
