package de.talnolor.proxy.datetime;

import de.talnolor.data.MyCalendar;

/**
 * Interface that should be implemented by this proxied data class and all data
 * objects needed by the standard date/time proxy
 */
public interface DateTimeData {
    public MyCalendar getDate();

    /**
     * SimpleDateTimeProxy never passes null here; it substitutes a new MyCalendar instead.
     */
    public void setDate(MyCalendar date);
}
