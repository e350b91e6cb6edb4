/*
 * Converts DateTime to and from a string for kotlinx.serialization. Writing keeps only the epoch
 * milliseconds, so the output is always in UTC with a trailing Z. Reading tries three parsers in
 * turn, and the first one that accepts the text gives the milliseconds for a new DateTime.
 */
package unnamed

import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import java.time.Instant
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.OffsetDateTime
import java.time.ZoneId
import java.time.format.DateTimeParseException

/**
 * Writes a [DateTime] as an ISO-8601 instant ("2024-05-01T10:15:30Z") and reads ISO-8601 date-times
 * with or without an offset (without one: the device's time zone) and plain dates (their start).
 */
object DateTimeSerializer : KSerializer<DateTime> {
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("unnamed.DateTime", PrimitiveKind.STRING)

    override fun serialize(encoder: Encoder, value: DateTime) =
        encoder.encodeString(Instant.ofEpochMilli(value.time).toString())

    override fun deserialize(decoder: Decoder): DateTime {
        val text = decoder.decodeString()
        val zone = ZoneId.systemDefault()
        // The order matters. "2024-05-01T10:15:30+02:00" passes the first parser with its own
        // offset. "2024-05-01T10:15:30" fails there and is read in the device zone. "2024-05-01"
        // fails both and becomes midnight in the device zone.
        val millis = try {
            OffsetDateTime.parse(text).toInstant().toEpochMilli()
        } catch (e: DateTimeParseException) {
            try {
                LocalDateTime.parse(text).atZone(zone).toInstant().toEpochMilli()
            } catch (e: DateTimeParseException) {
                try {
                    LocalDate.parse(text).atStartOfDay(zone).toInstant().toEpochMilli()
                } catch (e: DateTimeParseException) {
                    // Text that none of the three accepts, such as "01.05.2024", ends here.
                    throw SerializationException("not an ISO-8601 date-time: $text")
                }
            }
        }
        return DateTime(millis)
    }
}
