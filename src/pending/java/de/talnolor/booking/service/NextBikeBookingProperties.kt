package de.talnolor.booking.service

import kotlinx.serialization.Serializable
import unnamed.HasContact

/**
 * Contact defaults to null, so responses without it still decode.
 */
@Serializable
internal data class NextBikeBookingProperties(
    override val contact: ProviderContact? = null,
) : BookResponseProperties(), HasContact
