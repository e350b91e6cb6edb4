package de.talnolor.booking.service

import kotlinx.serialization.Serializable
import unnamed.OfferRequestDtoSerializer

/**
 * Abstract, so the named custom serializer chooses how requests encode and decode.
 */
@Serializable(with = OfferRequestDtoSerializer::class)
abstract class OfferRequestDto() {
    /** The booking context of the request (set by each provider's request class). */
    abstract var context: String
    abstract val providerId: String

    /** The context under the name that the booking screens use. */
    var id: String
        get() = context
        set(value) {
            context = value
        }

    /** The provider, which names the provider's strings (haf_xbook_provider_...) and calls. */
    val currency: String?
        get() = providerId
}
