package de.talnolor.hci.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/** Writes a one-string value class as that plain JSON string and reads it back. */
open class StringValueSerializer<T>(
    name: String,
    private val wrap: (String) -> T,
    private val unwrap: (T) -> String,
) : KSerializer<T> {
    override val descriptor = PrimitiveSerialDescriptor(name, PrimitiveKind.STRING)
    override fun serialize(encoder: Encoder, value: T) = encoder.encodeString(unwrap(value))
    override fun deserialize(decoder: Decoder): T = wrap(decoder.decodeString())
}

/** HCI interface version of a request or result ("ver", e.g. "1.46"). */
@Serializable(with = VersionInfo.Serializer::class)
data class VersionInfo(val value: String) {
    override fun toString() = value

    object Serializer : StringValueSerializer<VersionInfo>("de.talnolor.hci.model.HCIVersion", ::VersionInfo, VersionInfo::value)

    companion object {
        @JvmStatic
        fun of(value: String) = VersionInfo(value)
    }
}

/** HCI extension that a request asks for or a result was made with ("ext", e.g. "DB.R22.08.a"). */
@Serializable(with = ExtInfo.Serializer::class)
data class ExtInfo(val value: String) {
    override fun toString() = value

    object Serializer : StringValueSerializer<ExtInfo>("de.talnolor.hci.model.HCIExtension", ::ExtInfo, ExtInfo::value)

    companion object {
        @JvmStatic
        fun of(value: String) = ExtInfo(value)
    }
}

/** Client id that the backend knows the app by ("id" of the client block). */
@Serializable(with = ClientId.Serializer::class)
data class ClientId(val value: String) {
    override fun toString() = value

    object Serializer : StringValueSerializer<ClientId>("de.talnolor.hci.model.HCIClientId", ::ClientId, ClientId::value)

    companion object {
        @JvmStatic
        fun of(value: String) = ClientId(value)
    }
}

// Codes of the HCI results whose values no code of the app names or tests: each is kept as the
// text the server sends (like HciTagL), so that every value decodes and is sent back unchanged.

/** Type of a grid of a location (type of HCIGrid), kept as the text the server sends. */
@Serializable(with = HCIGridType.Serializer::class)
data class HCIGridType(val value: String) {
    override fun toString() = value

    object Serializer : StringValueSerializer<HCIGridType>("de.talnolor.hci.model.HCIGridType", ::HCIGridType, HCIGridType::value)
}

/** Type of a weather information (type of HCIWeatherInformation and of a weather subscription), kept as the text the server sends. */
@Serializable(with = WeatherInformationType.Serializer::class)
data class WeatherInformationType(val value: String) {
    override fun toString() = value

    object Serializer : StringValueSerializer<WeatherInformationType>("de.talnolor.hci.model.HCIWeatherInformationType", ::WeatherInformationType, WeatherInformationType::value)
}

/** Type of the subject that an error of a service result names (type of HCIErrorSubject), kept as the text the server sends. */
@Serializable(with = HCIErrorSubjectType.Serializer::class)
data class HCIErrorSubjectType(val value: String) {
    override fun toString() = value

    object Serializer : StringValueSerializer<HCIErrorSubjectType>("de.talnolor.hci.model.HCIErrorSubjectType", ::HCIErrorSubjectType, HCIErrorSubjectType::value)
}

/** Type of a GIS filter (type of HCIGisFilter), kept as the text the server sends. */
@Serializable(with = GisFilterType.Serializer::class)
data class GisFilterType(val value: String) {
    override fun toString() = value

    object Serializer : StringValueSerializer<GisFilterType>("de.talnolor.hci.model.HCIGisFilterType", ::GisFilterType, GisFilterType::value)
}

/** Error code of a preselection edge (err of HCIPreselectionEdge), kept as the text the server sends. */
@Serializable(with = HCIError.Serializer::class)
data class HCIError(val value: String) {
    override fun toString() = value

    object Serializer : StringValueSerializer<HCIError>("de.talnolor.hci.model.HCIError", ::HCIError, HCIError::value)
}

/** Quality of a journey track match (matchQuality of HCIJourneyTrackMatchResult), kept as the text the server sends. */
@Serializable(with = HCIMatchQuality.Serializer::class)
data class HCIMatchQuality(val value: String) {
    override fun toString() = value

    object Serializer : StringValueSerializer<HCIMatchQuality>("de.talnolor.hci.model.HCIMatchQuality", ::HCIMatchQuality, HCIMatchQuality::value)
}

/** Type of a request parameter group of the server info (type of HciRequestParameterGroup), kept as the text the server sends. */
@Serializable(with = ParameterType.Serializer::class)
data class ParameterType(val value: String) {
    override fun toString() = value

    object Serializer : StringValueSerializer<ParameterType>("de.talnolor.hci.model.HCIRequestParameterType", ::ParameterType, ParameterType::value)
}

/** Type of a reconstruction section (type of ReconstructionSectionData), kept as the text the server sends. */
@Serializable(with = ReconstructionSectionType.Serializer::class)
data class ReconstructionSectionType(val value: String) {
    override fun toString() = value

    object Serializer : StringValueSerializer<ReconstructionSectionType>("de.talnolor.hci.model.HCIReconstructionSectionType", ::ReconstructionSectionType, ReconstructionSectionType::value)
}
