/*
 * Clock that starts at a fixed value, 100000000 ms by default, and advances one millisecond on
 * every read, so each call to any method returns a strictly later instant.
 */
package de.talnolor.utils;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class IncrementingClock extends Clock {
    private long time;

    public IncrementingClock() {
        this(100000000L);
    }

    public IncrementingClock(long startAt) {
        this.time = startAt;
    }

    @Override
    public long currentTimeMillis() {
        return ++time;
    }

    @Override
    public Date newDate() {
        return new Date(++time);
    }

    @Override
    public Calendar getCalendarInstance() {
        GregorianCalendar calendar = new GregorianCalendar();
        calendar.setTimeInMillis(++time);
        return calendar;
    }
}
