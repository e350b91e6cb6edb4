/*
 * Checks the HCI date and time converters: a time string that starts with a day count moves the
 * date forward, and unreadable input gives fixed marker values.
 */
package de.talnolor.data.hci

import org.junit.Assert.assertEquals
import org.junit.Test

class HciConvertersTest {

    @Test
    fun hciTimesWithADayCountCrossMidnightBothWays() {
        val value = parseDateTime("20261215", "01023000")

        assertEquals("20261216", value.toHciDate())
        assertEquals("023000", value.toHciTime())
        // "01023000" is day 01 at 02:30:00, so parseTime adds 2400 to 230 and gets 2630, while
        // parseMinutes gives 1440 + 150 = 1590.
        assertEquals(2630, parseTime("01023000"))
        assertEquals(24 * 60 + 150, "01023000".parseMinutes())
    }

    @Test
    fun unreadableHciValuesGiveTheMarkers() {
        assertEquals(0L, parseDate("x").toEpochMillis())
        assertEquals(-1, parseTime(""))
        assertEquals(-1, null.parseMinutes())
    }
}
