/*
 * Booking response properties that expose an optional provider contact through HasProviderContact;
 * the contact is null when absent.
 */
package de.talnolor.booking.service

import kotlinx.serialization.Serializable
import unnamed.HasProviderContact

@Serializable
data class NextBikeBookingProperties(
    override val contact: ProviderContact? = null,
) : BookResponseProperties(), HasProviderContact
