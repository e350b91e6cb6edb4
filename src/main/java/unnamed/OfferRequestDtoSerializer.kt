package unnamed

import de.talnolor.booking.service.OfferRequestDto
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.serializer

/**
 * Writes an offer request with the serializer of its provider's class (nextbike, tier, taxi, ...),
 * so that the body carries that provider's fields. Offer requests are only sent, never received.
 */
object OfferRequestDtoSerializer : KSerializer<OfferRequestDto> {
    override val descriptor: SerialDescriptor = buildClassSerialDescriptor("de.talnolor.booking.service.OfferRequestDto")

    @OptIn(InternalSerializationApi::class)
    @Suppress("UNCHECKED_CAST")
    override fun serialize(encoder: Encoder, value: OfferRequestDto) {
        val actual = value::class.serializer() as KSerializer<OfferRequestDto>
        encoder.encodeSerializableValue(actual, value)
    }

    override fun deserialize(decoder: Decoder): OfferRequestDto =
        throw SerializationException("an offer request is sent to the booking service, not read from it")
}
