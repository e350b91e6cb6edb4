package de.talnolor.data;

/**
 * A point in time, created at the current moment: the name under which the newer code knows
 * {@link MyCalendar}.
 */
public class DateTime extends MyCalendar {

    public DateTime() {
        super();
    }
}
