/*
 * Booking response properties carrying an optional provider contact, returned through the Bookable
 * getContact method.
 */
package de.talnolor.spf.service

import kotlinx.serialization.Serializable

@Serializable
data class NextBikeBookingProperties(
    @get:JvmName("contact") val contact: ProviderContact? = null,
) : BookResponseProperties(), Bookable {
    override fun getContact(): ProviderContact? = contact
}
