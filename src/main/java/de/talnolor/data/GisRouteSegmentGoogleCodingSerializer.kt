/*
 * Serializes a GisRouteSegment through a surrogate holding its style, locations and encoded
 * polyline, so the raw point list is never written. Writing uses googleCodedPoly, which the
 * segment encodes from its points at construction when no string was given. Reading rebuilds the
 * segment from the polyline string and leaves the points to be decoded lazily.
 */
package de.talnolor.data

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonNames

class GisRouteSegmentGoogleCodingSerializer : KSerializer<GisRouteSegment> {

    override fun deserialize(decoder: Decoder): GisRouteSegment {
        val surrogate = decoder.decodeSerializableValue(GisRouteSegmentSurrogate.serializer())
        // Uses the polyline-string constructor, so input whose poly field is missing or null fails
        // before this line.
        return GisRouteSegment(surrogate.poly, surrogate.style, surrogate.locations)
    }

    override val descriptor: SerialDescriptor = GisRouteSegmentSurrogate.serializer().descriptor

    @Serializable
    class GisRouteSegmentSurrogate(
        val style: StyledLine?,
        val locations: Map<Int, Location>?,
        // also accepts the older "googleCoddedPoly" key
        @JsonNames("googleCoddedPoly") val poly: String
    )

    /**
     * The encoded output always carries the polyline under "poly", never under the older key.
     */
    override fun serialize(encoder: Encoder, value: GisRouteSegment) {
        val surrogate = GisRouteSegmentSurrogate(
            value.style,
            value.locations,
            value.googleCodedPoly
        )
        encoder.encodeSerializableValue(GisRouteSegmentSurrogate.serializer(), surrogate)
    }
}
