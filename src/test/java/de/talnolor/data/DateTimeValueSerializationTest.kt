/*
 * Checks the kotlinx serializer of DateTimeValue: an instant survives encoding and decoding, and a
 * date-only string reads back as midnight.
 */
package de.talnolor.data

import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Test

class DateTimeValueSerializationTest {

    @Test
    fun storedDateTimeReadsBackToTheSameSecond() {
        // The millisecond value has no fraction of a second, so storing whole seconds still
        // compares equal.
        val value = DateTimeValue(1_700_000_123_000L)
        val json = Json.encodeToString(DateTimeValue.serializer(), value)
        assertEquals(value.toEpochMillis(), Json.decodeFromString(DateTimeValue.serializer(), json).toEpochMillis())
        // a date without a time is midnight of that day
        assertEquals("00:00", Json.decodeFromString(DateTimeValue.serializer(), "\"2024-05-01\"").formatTime())
    }
}
