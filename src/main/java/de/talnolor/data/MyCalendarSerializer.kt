/*
 * Converts a DateTimeValue to and from one string for kotlinx.serialization, parsing it on read
 * and writing the result of formatDateTime(true).
 */
package de.talnolor.data

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object MyCalendarSerializer : KSerializer<DateTimeValue> {
    /**
     * The string primitive descriptor makes formats emit a bare string value rather than a nested
     * object.
     */
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("MyCalendar", PrimitiveKind.STRING)
    override fun deserialize(decoder: Decoder): DateTimeValue =
        DateTimeValue.parse(decoder.decodeString())

    override fun serialize(encoder: Encoder, value: DateTimeValue) =
        encoder.encodeString(value.formatDateTime(true))
}
