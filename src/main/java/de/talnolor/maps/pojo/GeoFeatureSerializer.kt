package de.talnolor.maps.pojo

import de.talnolor.data.GeoFeatureType
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * Reads a geo feature from the map configuration. An entry that only names an id refers to a
 * feature registered in [common] (filled from the map commons files).
 */
internal object GeoFeatureSerializer : KSerializer<GeoFeature> {

    // Known geo features, returned when the input only references one by id
    val common = mutableMapOf<String, GeoFeature>()

    @Serializable
    @SerialName("GeoFeature")
    internal data class GeoFeatureSurrogate(
        val id: String,
        val query: String? = null,
        val provider: String? = null,
        val locationFilter: String? = null,
        val type: GeoFeatureType? = null
    ) {
        fun hasOnlyID(): Boolean =
            id.isNotEmpty() && query == null && provider == null && locationFilter == null && type == null
    }

    override val descriptor: SerialDescriptor = GeoFeatureSurrogate.serializer().descriptor

    override fun deserialize(decoder: Decoder): GeoFeature {
        val surrogate = decoder.decodeSerializableValue(GeoFeatureSurrogate.serializer())
        if (surrogate.hasOnlyID()) {
            common[surrogate.id]?.let { return it }
        }
        return GeoFeature(surrogate.id, surrogate.query, surrogate.provider, surrogate.locationFilter, surrogate.type)
    }

    override fun serialize(encoder: Encoder, value: GeoFeature) {
        encoder.encodeSerializableValue(
            GeoFeatureSurrogate.serializer(),
            GeoFeatureSurrogate(value.id, value.query, value.provider, value.locationFilter, value.type)
        )
    }
}
