/*
 * Wraps a ZonedDateTime, normally in the system default zone, and serializes through
 * MyCalendarSerializer. Values can come from epoch millis, ISO text, a copy, or a day count from a
 * fixed base midnight plus a packed HHMM time. Mutators such as setField, setTimeMillis and the
 * plus…2 methods replace the held value and return this. Callers who need the old value must copy
 * first, as copyPlusHours does. Fields are chosen by java.util.Calendar constants, but their
 * values follow java.time numbering. Comparisons use whole minutes unless reverse is true.
 */
package de.talnolor.data

import de.talnolor.utils.DateTimeUtils
import kotlinx.serialization.Serializable
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoField
import java.time.temporal.ChronoUnit
import java.util.Calendar
import java.util.Locale

@Serializable(with = MyCalendarSerializer::class)
class DateTimeValue(
    private var dateTime: ZonedDateTime = DateTimeUtils.newDateTime()
) {
    companion object {
        /**
         * Base midnight in the system zone, fixed when the class loads; daysSinceBase and the
         * (Int, Int) constructor both count days from it.
         */
        private val EPOCH_BASE = ZonedDateTime.of(1979, 12, 31, 0, 0, 0, 0, ZoneId.systemDefault())

        // Whole days contained in a packed date/time value, including hour overflow beyond 24
        private fun dayOf(dateInt: Int): Int {
            // Example: 12630 gives 12630 / 10000 = 1 plus 26 / 24 = 1, so 2 days.
            return dateInt / 10000 + dateInt / 100 % 100 / 24
        }

        /**
         * Keeps only the hour digits modulo 24, e.g. 2630 gives 2; the overflowing day is added by
         * dayOf, so 2630 means 02:30 on the next day.
         */
        private fun hourOf(timeInt: Int): Int {
            return (timeInt / 100 % 100) % 24
        }

        @JvmStatic
        fun parse(text: String): DateTimeValue {
            // Text without a 'T' is treated as a date alone and gets midnight appended; malformed
            // text makes the ISO parser throw a DateTimeParseException.
            val correctedText = when (text.contains("T")) {
                true -> text
                false -> text + "T00:00:00"
            }
            return DateTimeValue(
                DateTimeFormatter.ISO_LOCAL_DATE_TIME.parse(
                    correctedText,
                    LocalDateTime::from
                ).atZone(ZoneId.systemDefault())
            )
        }
    }

    /**
     * Places the instant in the system default zone.
     */
    constructor(millis: Long) : this(
        ZonedDateTime.ofInstant(
            Instant.ofEpochMilli(millis),
            ZoneId.systemDefault()
        )
    )

    /**
     * Shares the immutable ZonedDateTime; every mutator assigns a new one, so later changes to
     * either object never reach the other.
     */
    constructor(cal: DateTimeValue) : this(cal.dateTime)

    /**
     * Example: (10, 2630) gives the base plus 11 days at 02:30. Seconds and nanos stay zero
     * because the base is midnight, and minute digits above 59 make withMinute throw.
     */
    constructor(
        numberOfDaysSinceBase: Int,
        time: Int
    ) : this(
        EPOCH_BASE.plusDays((numberOfDaysSinceBase + dayOf(time)).toLong())
            .withHour(hourOf(time))
            .withMinute(time % 100)
    )

    /** Compares exactly if [reverse] is true, otherwise only with minute precision. **/
    private fun compareWith(other: ZonedDateTime, reverse: Boolean): Int {
        // With reverse the comparison is exact; otherwise it counts complete minutes between the
        // two, so a difference of 59 seconds counts as 0 and the values compare equal.
        return if (reverse)
            dateTime.compareTo(other)
        else
            (ChronoUnit.MINUTES.between(other, dateTime)).compareTo(0)
    }

    fun isBefore(other: DateTimeValue, reverse: Boolean = false): Boolean {
        return compareWith(other.dateTime, reverse) < 0
    }

    @JvmOverloads
    fun isBeforeNow(reverse: Boolean = false): Boolean {
        // Now is read from DateTimeUtils.newDateTime() on each call.
        return compareWith(DateTimeUtils.newDateTime(), reverse) < 0
    }

    @JvmOverloads
    fun isAtOrBefore(other: DateTimeValue, reverse: Boolean = false): Boolean {
        return compareWith(other.dateTime, reverse) <= 0
    }

    @JvmOverloads
    fun isAtOrBeforeNow(reverse: Boolean = false): Boolean {
        return compareWith(DateTimeUtils.newDateTime(), reverse) <= 0
    }

    @JvmOverloads
    fun isAfterNow(reverse: Boolean = false): Boolean {
        return compareWith(DateTimeUtils.newDateTime(), reverse) > 0
    }

    @JvmOverloads
    fun isAtOrAfter(other: DateTimeValue, reverse: Boolean = false): Boolean {
        return compareWith(other.dateTime, reverse) >= 0
    }

    @JvmOverloads
    fun isAtOrAfterNow(reverse: Boolean = false): Boolean {
        return compareWith(DateTimeUtils.newDateTime(), reverse) >= 0
    }

    fun copyPlusHours(hoursToAdd: Int): DateTimeValue {
        // Copies first, so this instance stays unchanged, unlike with plusHours2.
        return DateTimeValue(this).plusHours2(hoursToAdd)
    }

    /**
     * Most fields are set by adding the difference, so out-of-range values roll over. Day 31 in a
     * 30-day month lands on the next month's 1st, and month 13 lands on January of the next year.
     * YEAR uses withYear, DAY_OF_WEEK accepts only 1..7 within the current Monday-based week, and
     * MILLISECOND also clears any sub-millisecond nanos.
     */
    fun setField(field: Int, value: Int): DateTimeValue {
        dateTime = when (field) {
            Calendar.YEAR -> dateTime.withYear(value)
            Calendar.MONTH -> dateTime.plusMonths(value.toLong() - dateTime.monthValue)
            Calendar.DAY_OF_MONTH -> dateTime.plusDays(value.toLong() - dateTime.dayOfMonth)
            Calendar.DAY_OF_WEEK -> dateTime.with(ChronoField.DAY_OF_WEEK, value.toLong())
            Calendar.HOUR_OF_DAY -> dateTime.plusHours(value.toLong() - dateTime.hour)
            Calendar.MINUTE -> dateTime.plusMinutes(value.toLong() - dateTime.minute)
            Calendar.SECOND -> dateTime.plusSeconds(value.toLong() - dateTime.second)
            Calendar.MILLISECOND -> dateTime.plusNanos(value.toLong() * 1000000 - dateTime.nano)
            else -> throw IllegalArgumentException("Field $field does not exist.")
        }
        // Mutates in place and returns this for chaining.
        return this
    }

    fun setTimeMillis(millis: Long): DateTimeValue {
        // Keeps the held zone rather than switching to the system default.
        dateTime = ZonedDateTime.ofInstant(Instant.ofEpochMilli(millis), dateTime.zone)
        return this
    }

    fun withTime(time: Int): DateTimeValue {
        // Returns a new value on the same day with seconds and nanos zeroed; this instance is not
        // changed.
        return DateTimeValue(daysSinceBase(), time)
    }

    fun plusDays2(days: Int): DateTimeValue {
        // Day arithmetic works on local date-time, so the clock time is kept across offset
        // changes.
        dateTime = dateTime.plusDays(days.toLong())
        return this
    }

    fun plusHours2(hoursToAdd: Int): DateTimeValue {
        // Hour arithmetic works on the instant, so across an offset change the clock hour can
        // shift by other than hoursToAdd.
        dateTime = dateTime.plusHours(hoursToAdd.toLong())
        return this
    }

    fun plusMinutes2(minutes: Int): DateTimeValue {
        dateTime = dateTime.plusMinutes(minutes.toLong())
        return this
    }

    fun plusSeconds2(seconds: Int): DateTimeValue {
        dateTime = dateTime.plusSeconds(seconds.toLong())
        return this
    }

    fun compareTo(other: DateTimeValue): Int {
        // Always exact, unlike the minute-precision defaults of isBefore and the similar methods.
        return dateTime.compareTo(other.dateTime)
    }

    fun formatPattern(pattern: String, locale: Locale = Locale.getDefault()): String {
        // The pattern is compiled on each call; an invalid pattern throws
        // IllegalArgumentException.
        return DateTimeFormatter.ofPattern(pattern).withLocale(locale).format(dateTime)
    }

    fun format2(pattern: String): String {
        return formatPattern(pattern)
    }

    fun getField(field: Int): Int {
        // MONTH is 1..12 and DAY_OF_WEEK is 1 for Monday through 7 for Sunday; MILLISECOND
        // truncates the nanos.
        return when (field) {
            Calendar.YEAR -> dateTime.year
            Calendar.MONTH -> dateTime.month.value
            Calendar.DAY_OF_MONTH -> dateTime.dayOfMonth
            Calendar.DAY_OF_WEEK -> dateTime.dayOfWeek.value
            Calendar.HOUR_OF_DAY -> dateTime.hour
            Calendar.MINUTE -> dateTime.minute
            Calendar.SECOND -> dateTime.second
            Calendar.MILLISECOND -> dateTime.nano / 1000000
            else -> throw IllegalArgumentException("Field $field does not exist.")
        }
    }

    /**
     * Safe to hand out because ZonedDateTime is immutable.
     */
    fun getDateTime(): ZonedDateTime {
        return dateTime
    }

    fun daysSinceBase(): Int {
        // Counts whole days and is negative before the base; withTime relies on it.
        return ChronoUnit.DAYS.between(EPOCH_BASE, dateTime).toInt()
    }

    fun minutesFromNow(): Long =
        toEpochMillis() / 60000L - DateTimeUtils.getCurrentTimeMillis() / 60000L

    fun formatIsoDate(): String {
        return DateTimeFormatter.ISO_LOCAL_DATE.format(dateTime)
    }

    @JvmOverloads
    fun formatDateTime(with_secs: Boolean = false): String {
        return (
            if (with_secs)
                DateTimeUtils.getDateHourMinuteSecondFormatter()
            else
                DateTimeUtils.getDateHourMinuteFormatter()
            ).format(dateTime)
    }

    @JvmOverloads
    fun formatTime(with_secs: Boolean = false): String {
        return (
            if (with_secs)
                DateTimeUtils.getHourMinuteSecondFormatter()
            else
                DateTimeUtils.getHourMinuteFormatter()
            ).format(dateTime)
    }

    fun toEpochMillis(): Long {
        return dateTime.toInstant().toEpochMilli()
    }

    /**
     * Packed HHMM, e.g. 14:05 gives 1405, the form read by withTime and the (Int, Int)
     * constructor.
     */
    val hourMinute: Int
        get() = getField(Calendar.HOUR_OF_DAY) * 100 + getField(Calendar.MINUTE)

    /**
     * Offset of the held zone at the given instant, in millis, e.g. +02:00 gives 7200000.
     */
    fun getOffsetMillisAt(millis: Long = toEpochMillis()): Int {
        return ZonedDateTime.ofInstant(
            Instant.ofEpochMilli(millis),
            dateTime.zone
        ).offset.totalSeconds * 1000
    }

    val offsetMillis: Int
        get() = getOffsetMillisAt()

    override fun equals(other: Any?): Boolean {
        // Compares the full ZonedDateTime, including zone and sub-minute parts.
        return other is DateTimeValue && other.dateTime == dateTime
    }

    override fun hashCode(): Int {
        return dateTime.hashCode()
    }

    fun minutesSince(other: DateTimeValue): Long {
        // Uses the same whole-minute cut as minutesFromNow.
        return toEpochMillis() / 60000L - other.toEpochMillis() / 60000L
    }

    override fun toString(): String {
        // Uses the format without seconds.
        return formatDateTime()
    }
}
