/*
 * Checks NavigationUtils' notification text and time differences on a two-section connection whose
 * last arrival is written as 2430, a day after its start. Times are hhmm values, -1 marks an unset
 * one, and the stop helper sets only what each stop needs.
 */
package de.talnolor.navigation

import de.talnolor.data.Connection
import de.talnolor.data.DateTimeValue
import de.talnolor.data.DefaultConSection
import de.talnolor.data.Journey2
import de.talnolor.data.JourneyConSection
import de.talnolor.data.Location
import de.talnolor.data.Product
import de.talnolor.data.Stop2
import de.talnolor.data.StopSequence
import de.talnolor.data.StyledLine
import de.talnolor.data.TalnolorDataTypes
import de.talnolor.utils.CalendarUtils
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class NavigationUtilsTest {

    private fun stop(name: String, arrival: Int = -1, departure: Int = -1) =
        Stop2(Location.Builder(name, Location.TYP_STATION).build(), arrivalTime = arrival, departureTime = departure)

    // Walk A -> B at 23:40, then the RE 1 from B at 23:50 over C to D after midnight (00:30 next day).
    private val connection = Connection(
        DateTimeValue(), listOf(
            DefaultConSection(type = TalnolorDataTypes.ConSectionType.WALK,
                stops = StopSequence(stops = listOf(stop("A", departure = 2340), stop("B", arrival = 2345)))),
            JourneyConSection(
                Journey2(Product("RE 1"), overviewStyle = StyledLine(), detailStyle = StyledLine()),
                stops = StopSequence(stops = listOf(stop("B", departure = 2350), stop("C", 2358, 2359), stop("D", arrival = 2430)))
            )
        ), duration = 50, transferCount = 0
    )

    @Test
    fun notificationTextNamesTheNextLineOrTheStopsLeft() {
        val context = RuntimeEnvironment.getApplication()
        // The first walk names its start stop; the journey counts the stops still ahead of it.
        assertEquals("Walk from A", NavigationUtils.getNavigationNotificationText(context, connection, 0, 0))
        // Section 1 is the RE 1 journey from B over C to D; with 0 as the last argument, two stops
        // are counted.
        assertEquals("2 more stops, from B", NavigationUtils.getNavigationNotificationText(context, connection, 1, 0))
        // With 2 as the last argument, the count drops to one and the text turns singular.
        assertEquals("1 more stop, from B", NavigationUtils.getNavigationNotificationText(context, connection, 1, 2))
    }

    @Test
    fun sectionTimesPastMidnightFallOnTheNextDay() {
        val day = connection.departureDate
        // Section 1 departs at 23:50 on the connection's own day, so its time difference is 0.
        assertEquals(0, NavigationUtils.getSectionTimeDiff(connection, 1, day))
        val arrival = CalendarUtils.getSectionCalendar(connection, connection.getSection(1), false)
        // Arrival at D is written as 2430, so its calendar lands one day after the departure date.
        assertEquals(1, arrival.daysSinceBase() - day.daysSinceBase())
        // From 23:20 on the departure day to D at 00:30 the next day is 1470 minus 1400, which is
        // 70 minutes.
        assertEquals(70, NavigationUtils.getArrivalTimeDiff(connection.getSection(1), DateTimeValue(day.daysSinceBase(), 2320)))
    }
}
