/*
 * Checks MyCalendar's parsing from ISO strings and its integer forms for days and clock times.
 */
package de.talnolor.data

import org.junit.Assert.assertEquals
import org.junit.Test

class MyCalendarTest {

    @Test
    fun parsesAndFormatsServerIsoDateTimes() {
        // The +01:00 offset is not kept: the output repeats the local clock time 07:05:09.
        val cal = MyCalendar.convISO8601DateTimeStringToMyCalendar("2024-02-29T07:05:09+01:00")
        assertEquals("2024-02-29T07:05:09", cal.getISO8601DateTime(true))
        assertEquals("202402290705", cal.getDateTimeYYYYMMDDHHMMString())
        assertEquals("2024-03-01T00:00", MyCalendar.convISO8601DateTimeStringToMyCalendar("2024-03-01").toString())
    }

    @Test
    fun intDateAndTimeRoundTrip() {
        val leapDay = MyCalendar.convISO8601DateTimeStringToMyCalendar("2024-02-29T12:15")
        val days = leapDay.getDaysInt()
        // The time int is hours times 100 plus minutes, so 12:15 becomes 1215.
        assertEquals(1215, leapDay.getTimeInt())
        assertEquals("2024-02-29T12:15", MyCalendar(days, 1215).toString())
        // whole days of the time part carry into the date
        assertEquals("2024-03-01T01:30", MyCalendar.convIntDateTimeToMyCalendar(days, 2530).toString())
        assertEquals("1980-01-01", MyCalendar.convIntDateToMyCalendar(1).getISO8601Date())
    }
}
