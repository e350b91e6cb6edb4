package de.talnolor.booking.service

import kotlinx.serialization.Serializable
import unnamed.HasProviderContact

/**
 * Additional properties of a booking response for Casix.
 *
 * @property contact Contact information of the provider.
 */
@Serializable
public data class CasixBookingProperties(
    override val contact: ProviderContact? = null
) : BookResponseProperties(), HasProviderContact
