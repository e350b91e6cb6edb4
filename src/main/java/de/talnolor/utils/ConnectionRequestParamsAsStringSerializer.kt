/*
 * Lets a TalnolorConnectionRequestParams value be stored as one string, using the request's own
 * serialize() text and BaseRequest.parse to restore it.
 */
package de.talnolor.utils

import de.talnolor.data.request.BaseRequest
import de.talnolor.data.request.connection.TalnolorConnectionRequestParams
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

@OptIn(ExperimentalSerializationApi::class)
internal object ConnectionRequestParamsAsStringSerializer : KSerializer<TalnolorConnectionRequestParams> {
    /**
     * The STRING kind makes formats write the value as a plain string rather than a nested object.
     */
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("TalnolorConnectionRequestParams", PrimitiveKind.STRING)

    /**
     * The cast throws if the parsed text yields anything other than
     * TalnolorConnectionRequestParams.
     */
    override fun deserialize(decoder: Decoder): TalnolorConnectionRequestParams = BaseRequest.parse(decoder.decodeString()) as TalnolorConnectionRequestParams

    override fun serialize(encoder: Encoder, value: TalnolorConnectionRequestParams) = encoder.encodeString(value.serialize())
}
