package de.talnolor.spf.service

import java.time.ZonedDateTime
import java.time.format.DateTimeParseException

/**
 * True once a usage can no longer change: it has ended (with or without a price yet) or was
 * cancelled. A missing status counts as not finished, so polling goes on until one arrives.
 */
fun isFinished(status: UsageStatus?): Boolean = when (status) {
    UsageStatus.USAGE_ENDED,
    UsageStatus.USAGE_ENDED_AND_PRICE_AVAILABLE,
    UsageStatus.USAGE_CANCELED -> true
    else -> false
}

/**
 * Parses a service timestamp (ISO-8601 with offset, e.g. "2024-05-01T10:15:30+02:00") into
 * epoch milliseconds. Null or unparseable input gives null.
 */
fun parseTime(time: String?): Long? {
    if (time.isNullOrBlank()) return null
    return try {
        ZonedDateTime.parse(time).toInstant().toEpochMilli()
    } catch (e: DateTimeParseException) {
        null
    }
}
