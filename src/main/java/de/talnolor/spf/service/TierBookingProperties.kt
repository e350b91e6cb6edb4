/*
 * Serializable booking properties carrying an optional provider contact.
 */
package de.talnolor.spf.service

import kotlinx.serialization.Serializable

@Serializable
data class TierBookingProperties(
    @get:JvmName("contact") val contact: ProviderContact? = null
) : BookResponseProperties(), Bookable {
    /**
     * The property getter is renamed through JvmName so this override's JVM signature does not
     * clash with it.
     */
    override fun getContact(): ProviderContact? = contact
}
