/*
 * Converts between ISO-8601 text and DateTime: parseDateTime wraps parseIso so any failure is
 * logged and becomes null, and formatDateTime always writes a UTC instant ending in 'Z'.
 */
package net.belteria.common.util

import java.time.Instant
import java.time.LocalDateTime
import java.time.OffsetDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.TimeZone
import net.belteria.common.logger.LoggerFactory

private val logger = LoggerFactory.createLogger("DateTime")

/**
 * An empty string makes string.last() throw inside parseIso; that is caught here too, so empty
 * input yields null.
 */
fun parseDateTime(string: String): DateTime? = try {
    parseIso(string)
} catch (e: Throwable) {
    logger.errorTagged("dateTimeFromISO8601", e) { "Exception while trying to parse date from '$string'" }
    null
}

fun parseIso(string: String): DateTime {

    val instant: Instant = when {
        string.last() == 'Z' -> {
            Instant.parse(string)
        }
        string.contains("+0000") -> {
            val str = string.replace("+0000", "Z")
            Instant.parse(str)
        }
        // A '+' anywhere, or a '-' after the 'T', marks a numeric offset; the hyphens of the date
        // part sit before the 'T' and are skipped.
        string.contains("+") || string.substringAfter('T', "").contains('-') -> {
            OffsetDateTime.parse(string).toInstant()
        }
        else -> {
            LocalDateTime.parse(string).atZone(ZoneId.of(TimeZone.getDefault().id)).toInstant()
        }
    }

    // Milliseconds become fractional seconds, for example 1500 ms gives 1.5.
    val unixTimeStamp = (instant.toEpochMilli() / 1000.0)

    return DateTime(unixTimeStamp)
}

fun formatDateTime(dateTime: DateTime): String {
    val javaDate = dateTime.toDate()
    val instant = javaDate.toInstant()

    return DateTimeFormatter.ISO_INSTANT.format(instant)
}
