package de.talnolor.utils;

import java.util.Calendar;
import java.util.Date;

/**
 * The source of the current time for the app: the system clock. Subclasses give other times
 * (e.g. {@link IncrementingClock}).
 */
public class Clock {

    private static final Clock INSTANCE = new Clock();

    public static Clock getInstance() {
        return INSTANCE;
    }

    public long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    public Date newDate() {
        return new Date(currentTimeMillis());
    }

    public Calendar getCalendarInstance() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(currentTimeMillis());
        return calendar;
    }
}
