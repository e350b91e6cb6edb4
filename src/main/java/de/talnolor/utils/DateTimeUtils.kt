package de.talnolor.utils

import java.time.Clock
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter

/**
 * The app's source of the current time and its date/time formats. The date formats are ISO-8601
 * local date-times ("2024-05-01T14:05:09"), so that what they write can be parsed back.
 */
object DateTimeUtils {

    /** The clock that "now" is read from: the system clock in the device's zone. */
    @JvmStatic
    var clock: Clock = Clock.systemDefaultZone()

    private val dateHourMinute = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm")
    private val dateHourMinuteSecond = DateTimeFormatter.ISO_LOCAL_DATE_TIME
    private val hourMinute = DateTimeFormatter.ofPattern("HH:mm")
    private val hourMinuteSecond = DateTimeFormatter.ofPattern("HH:mm:ss")

    /** Parses ISO-8601 date-times with an offset, e.g. "2024-05-01T14:05:09+02:00" or "...Z". */
    @JvmStatic
    val isoOffsetDateTimeParser: DateTimeFormatter = DateTimeFormatter.ISO_OFFSET_DATE_TIME

    @JvmStatic
    fun getCurrentTimeMillis(): Long = clock.millis()

    /** Now, in the clock's zone. */
    @JvmStatic
    fun newDateTime(): ZonedDateTime = ZonedDateTime.now(clock)

    @JvmStatic
    fun getDateHourMinuteFormatter(): DateTimeFormatter = dateHourMinute

    @JvmStatic
    fun getDateHourMinuteSecondFormatter(): DateTimeFormatter = dateHourMinuteSecond

    @JvmStatic
    fun getHourMinuteFormatter(): DateTimeFormatter = hourMinute

    @JvmStatic
    fun getHourMinuteSecondFormatter(): DateTimeFormatter = hourMinuteSecond
}
