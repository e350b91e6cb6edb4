/*
 * Converts GeoPoint through GeoPointSurrogate, sharing GeoPointArraySerializer's descriptor.
 */
package de.talnolor.haconmap.api.geojson

import de.talnolor.data.GeoPoint
import kotlinx.serialization.KSerializer
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object GeoPointSerializer : KSerializer<GeoPoint> {
    override val descriptor = GeoPointArraySerializer.descriptor
    /**
     * Decodes the surrogate, then passes latitude before longitude to GeoPoint, which reverses the
     * surrogate's order.
     */
    override fun deserialize(decoder: Decoder) =
        decoder.decodeSerializableValue(GeoPointArraySerializer)
            .let { surrogate -> GeoPoint(surrogate.latitude, surrogate.longitude) }

    /**
     * For example, latitude 52.5 and longitude 13.4 become GeoPointSurrogate(13.4, 52.5).
     */
    override fun serialize(encoder: Encoder, value: GeoPoint) =
        encoder.encodeSerializableValue(
            GeoPointArraySerializer,
            GeoPointSurrogate(value.getLongitude(), value.getLatitude())
        )
}
