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
