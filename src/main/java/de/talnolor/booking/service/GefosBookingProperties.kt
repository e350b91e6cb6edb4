/*
 * Serializable BookResponseProperties subtype with an optional message and the HasProviderContact
 * contact, both defaulting to null.
 */
package de.talnolor.booking.service

import kotlinx.serialization.Serializable
import unnamed.HasProviderContact

@Serializable
data class GefosBookingProperties(
    val message: String? = null,
    override val contact: ProviderContact? = null
) : BookResponseProperties(), HasProviderContact
