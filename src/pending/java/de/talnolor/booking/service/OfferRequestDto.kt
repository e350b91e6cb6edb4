package de.talnolor.booking.service

import kotlinx.serialization.Serializable
import unnamed.OfferRequestDtoSerializer

/**
 * Abstract, so the named custom serializer chooses how requests encode and decode.
 */
@Serializable(with = OfferRequestDtoSerializer::class)
internal abstract class OfferRequestDto() {
    abstract var id: String
    abstract val currency: String?
}
