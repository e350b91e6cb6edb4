/*
 * Builds minimal one-section connections and checks two kinds of connection ordering:
 * ConnectionComparator's duration sort and ConnectionUtils.indexAfter's search by departure.
 */
package de.talnolor.data

import de.talnolor.data.generic.GenericConnectionList
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ConnectionComparatorTest {

    /**
     * Creates a single journey section from A to B, with departure and arrival set on the end
     * stops. Duration and transfers are passed in directly, so they need not agree with the times.
     */
    private fun connection(departure: Int, arrival: Int, duration: Int, transfers: Int = 0): Connection {
        val from = Stop2(Location.Builder("A", Location.TYP_STATION).build(), departureTime = departure)
        val to = Stop2(Location.Builder("B", Location.TYP_STATION).build(), arrivalTime = arrival)
        val journey = Journey2(Product("RE 1"), overviewStyle = StyledLine(), detailStyle = StyledLine())
        return Connection(
            DateTimeValue(), listOf(JourneyConSection(journey, stops = StopSequence(stops = listOf(from, to)))),
            duration = duration, transferCount = transfers
        )
    }

    @Test
    fun durationSortOrdersByDurationAndTiesByTime() {
        val slowEarly = connection(800, 900, 100)
        val fast = connection(830, 850, 20)
        val slowLate = connection(810, 910, 100)
        // fast has duration 20 and comes first. The other two tie at 100, so the earlier
        // departure, 800 before 810, puts slowEarly ahead of slowLate.
        val sorted = listOf(slowEarly, fast, slowLate)
            .sortedWith(ConnectionComparator(TalnolorDataTypes.ConnectionSortType.DURATION, false))

        assertSame(fast, sorted[0])
        assertSame(slowEarly, sorted[1])
        assertSame(slowLate, sorted[2])
    }

    @Test
    fun indexAfterFindsTheFirstConnectionDepartingAtOrAfterTheTime() {
        val early = connection(800, 900, 60)
        val list = GenericConnectionList(null, listOf(early, connection(900, 1000, 60)), listOf(), false, false, null, true, null, null)

        // The departures are 800 and 900. Searching from 830 skips the first connection and
        // returns index 1.
        assertEquals(1, ConnectionUtils.indexAfter(list, early.departureDate.withTime(830)))
    }
}
