/*
 * Checks that TimeComparator orders station-board entries by planned time by default, and by
 * real-time departure once setUseRealtime(true) has been called.
 */
package de.talnolor.utils

import de.talnolor.data.DateTimeValue
import de.talnolor.data.Journey2
import de.talnolor.data.Location
import de.talnolor.data.Stop2
import de.talnolor.data.StopEntry
import org.junit.Assert.assertTrue
import org.junit.Test

class GeneralStationTableUtilsTest {

    /**
     * Entry at the stop Main St; time feeds both the planned departure and getTime, rtTime only
     * the real-time departure.
     */
    private fun entry(time: Int, rtTime: Int) = object : StopEntry {
        override fun getStop() = Stop2(location = Location("Main St"), departureTime = time, rtDepartureTime = rtTime)
        override fun getTime() = DateTimeValue().withTime(time)
        override fun getJourney(): Journey2? = null
    }

    @Test
    fun realTimeOrderTakesTheDelayIntoAccount() {
        val late = entry(1000, 1020)
        val next = entry(1010, -1)
        val comparator = GeneralStationTableUtils.TimeComparator()

        assertTrue(comparator.compare(late, next) < 0)
        comparator.setUseRealtime(true)
        // Planned, 1000 comes before 1010; with real time the first entry's 1020 puts it after the
        // second, whose real-time value is -1.
        assertTrue(comparator.compare(late, next) > 0)
    }
}
