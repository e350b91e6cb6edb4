package unnamed;

import java.util.Calendar;

/**
 * A point in time in the device's time zone that can be changed step by step, each step returning
 * this instance so that steps chain.
 */
public class DateTime {

    private final Calendar calendar = Calendar.getInstance();

    /** Now. */
    public DateTime() {
    }

    /** The given time in milliseconds since the epoch. */
    public DateTime(long timeMillis) {
        calendar.setTimeInMillis(timeMillis);
    }

    /** Sets the time in milliseconds since the epoch. */
    public DateTime setTime(long timeMillis) {
        calendar.setTimeInMillis(timeMillis);
        return this;
    }

    /** The time in milliseconds since the epoch. */
    public long getTime() {
        return calendar.getTimeInMillis();
    }

    /** Sets one {@link Calendar} field, e.g. {@code set(Calendar.HOUR_OF_DAY, 23)}. */
    public DateTime set(int field, int value) {
        calendar.set(field, value);
        return this;
    }

    /** Moves by the given number of days (negative: back). */
    public DateTime advance(int days) {
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return this;
    }

    /** Moves by the given number of seconds (negative: back). */
    public DateTime add(int seconds) {
        calendar.add(Calendar.SECOND, seconds);
        return this;
    }

    /** Whether this time lies before now. */
    public boolean isPast() {
        return calendar.getTimeInMillis() < System.currentTimeMillis();
    }
}
