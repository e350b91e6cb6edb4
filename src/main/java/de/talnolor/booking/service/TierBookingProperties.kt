/*
 * Serializable booking response properties carrying an optional provider contact, exposed through
 * HasProviderContact; contact defaults to null.
 */
package de.talnolor.booking.service

import kotlinx.serialization.Serializable
import unnamed.HasProviderContact

@Serializable
public data class TierBookingProperties(override val contact: ProviderContact? = null) : BookResponseProperties(), HasProviderContact
