/*
 * Holds an instant as fractional seconds since the Unix epoch and offers comparison, differences
 * and shifts. Each shift builds a new DateTime, and equality and hashing rest on epochSeconds
 * alone.
 */
package net.belteria.common.util

abstract class BaseDateTime(val epochSeconds: Double) {
    /**
     * @returns negative value if earlier, positive if later, 0 if the same
     */
    fun compareWith(other: DateTime) = epochSeconds.compareTo(other.epochSeconds)

    /**
     * Positive when this instant is later; e.g. 100.5 minus 40.0 gives 60.5.
     */
    fun secondsSince(datetime: DateTime): Double {
        return epochSeconds - datetime.epochSeconds
    }

    fun minusSeconds(seconds: Int): DateTime {
        return DateTime(
            epochSeconds - seconds
        )
    }

    fun plusSeconds(seconds: Int): DateTime {
        return DateTime(
            epochSeconds + seconds
        )
    }

    override fun equals(other: Any?): Boolean {
        return when {
            this === other -> true
            other !is BaseDateTime -> false
            else -> epochSeconds == other.epochSeconds
        }
    }

    fun plusLongSeconds(seconds: Long): DateTime {
        return DateTime(
            epochSeconds + seconds
        )
    }

    /**
     * Measured against a DateTime read from the current clock at each call, so it grows over time
     * and is negative for future instants.
     */
    fun secondsElapsed(): Double {
        return DateTime().epochSeconds - epochSeconds
    }

    override fun hashCode(): Int {
        return epochSeconds.hashCode()
    }

    override fun toString(): String {
        return DateTimeConverter.format(this as DateTime)
    }
}
