/*
 * Converts ZonedDateTime values to and from JSON strings. Decoding uses the shared ISO-offset
 * parser from DateTimeUtils. Encoding writes ISO_OFFSET_DATE_TIME, so the output keeps the offset
 * but not a region zone id.
 */
package de.talnolor.spf.service

import de.talnolor.utils.DateTimeUtils
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object ZonedDateTimeSerializer: KSerializer<ZonedDateTime> {
    /**
     * A primitive STRING descriptor makes the value a plain JSON string.
     */
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("ZonedDateTime", PrimitiveKind.STRING)
    private val isoFormatter = DateTimeUtils.isoOffsetDateTimeParser

    override fun deserialize(decoder: Decoder): ZonedDateTime {
        // Parse errors propagate to the decoder here, unlike in parseToEpochMillis.
        return formatter.parse(decoder.decodeString(), ZonedDateTime::from)
    }
    override fun serialize(encoder: Encoder, value: ZonedDateTime) {
        encoder.encodeString(value.format(DateTimeFormatter.ISO_OFFSET_DATE_TIME))
    }

    /**
     * Exposed so parseToEpochMillis parses with exactly the same rules.
     */
    val formatter get() = isoFormatter
}
