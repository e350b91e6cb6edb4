package de.talnolor.utils;

import de.talnolor.data.ConSection;
import de.talnolor.data.Connection;
import de.talnolor.data.ConnectionUtils;
import de.talnolor.data.DateTimeValue;
import de.talnolor.data.MyCalendar;
import de.talnolor.data.Stop2;

import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;

/**
 * Conversions between the stored and sent forms of times and the app's calendar types.
 */
public final class CalendarUtils {

    private static final long MILLIS_PER_MINUTE = 60 * 1000;

    private CalendarUtils() {
    }

    /**
     * A time stored relative to the origin, as the minutes after midnight 1 Jan 1970 local time
     * (the inverse of {@link MyCalendar#getTimeInMinutes()}). Null or no number gives null.
     */
    public static MyCalendar convRelativeStringToMyCalendar(String minutesAfterOrigin) {
        if (minutesAfterOrigin == null) {
            return null;
        }
        try {
            return new MyCalendar(Integer.parseInt(minutesAfterOrigin.trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * An RFC 822 date as feeds send it ("Tue, 15 Dec 2026 04:00:00 +0100" or "... GMT"); null for
     * null or a text of another form.
     */
    public static DateTimeValue convRFC822ToMyCalendar(String text) {
        if (text == null) {
            return null;
        }
        try {
            return new DateTimeValue(ZonedDateTime.parse(text.trim(), DateTimeFormatter.RFC_1123_DATE_TIME));
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    /**
     * Minutes from {@code now} to {@code time}, both packed as hours * 100 + minutes (hours may
     * pass 23 for the next day): 1405 against 1350 gives 15.
     */
    public static int getTimeDiff(int time, int now) {
        return (time / 100 * 60 + time % 100) - (now / 100 * 60 + now % 100);
    }

    /**
     * The time of a section on the connection's departure date: its first stop's departure
     * (departure true) or its last stop's arrival, real-time first; a time past midnight
     * (DHHMM) falls on a later day.
     */
    public static DateTimeValue getSectionCalendar(Connection connection, ConSection section, boolean departure) {
        Stop2 stop = departure ? section.getOrigin() : section.getDestination();
        return connection.getDepartureDate().withTime(ConnectionUtils.pickTime(stop, departure));
    }

    /** Milliseconds until the next full minute of the clock (60,000 at a full minute). */
    public static long getMillisTilNextFullMinute() {
        return MILLIS_PER_MINUTE - DateTimeUtils.getCurrentTimeMillis() % MILLIS_PER_MINUTE;
    }
}
