/*
 * Lets kotlinx.serialization store station-table request params as one string primitive. Encoding
 * writes the request's serialize output, and decoding runs BaseRequest.parse on it.
 */
package de.talnolor.utils

import de.talnolor.data.request.BaseRequest
import de.talnolor.data.request.stationtable.TalnolorStationTableRequestParams

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object StationTableRequestParamsAsStringSerializer : KSerializer<TalnolorStationTableRequestParams> {
    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("TalnolorStationTableRequestParams", PrimitiveKind.STRING)

    override fun deserialize(decoder: Decoder): TalnolorStationTableRequestParams {
        // A string that parses to a different request type fails this cast with a
        // ClassCastException.
        return BaseRequest.parse(decoder.decodeString()) as TalnolorStationTableRequestParams
    }

    override fun serialize(encoder: Encoder, value: TalnolorStationTableRequestParams) {
        encoder.encodeString(value.serialize())
    }
}
