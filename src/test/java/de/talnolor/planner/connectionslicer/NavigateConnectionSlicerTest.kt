/*
 * Checks the pages the navigate slicer builds for a connection made of a walk, a train ride and
 * another walk. A proxy Config with no keys makes MainConfig and AppConfig use their defaults. A
 * Connection from A to E is then built by hand: walk A to B, the RE 1 from B via C to D, walk D to
 * E, over times 800 to 830. The test asserts the page types in order, the ride page's title and
 * the last page's origin and destination.
 */
package de.talnolor.planner.connectionslicer

import de.talnolor.app.AppConfig
import de.talnolor.app.MainConfig
import de.talnolor.app.config.Config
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
import de.talnolor.data.StyledProductIcon
import de.talnolor.data.TalnolorDataTypes
import de.talnolor.planner.navigate.viewmodels.ConnectionViewModel
import de.talnolor.planner.navigate.viewmodels.JourneyViewModel
import de.talnolor.planner.navigate.viewmodels.KidsNavigationViewModel
import de.talnolor.planner.navigate.viewmodels.LineViewModel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class NavigateConnectionSlicerTest {

    /**
     * The default -1 fills the time a stop is not given, such as the arrival at a section's first
     * stop or the departure at its last.
     */
    private fun stop(name: String, arrival: Int = -1, departure: Int = -1) =
        Stop2(Location.Builder(name, Location.TYP_STATION).build(), arrivalTime = arrival, departureTime = departure)

    /**
     * A walk section of exactly two stops, from and to.
     */
    private fun walk(from: Stop2, to: Stop2) =
        DefaultConSection(type = TalnolorDataTypes.ConSectionType.WALK, stops = StopSequence(stops = listOf(from, to)))

    @Test
    fun kidsNavigationPagesFollowTheSections() {
        // Every config value falls back to its default.
        val config = Proxy.newProxyInstance(Config::class.java.classLoader, arrayOf(Config::class.java)) { _, method, args ->
            if (method.name == "containsKey") false else args[1]
        } as Config
        // The object is not kept; it is built only for what its constructor does with the config.
        MainConfig(config)
        val context = RuntimeEnvironment.getApplication()
        // Set on the shared instance before the slicer runs, so that the slicer's config reads
        // also get the defaults.
        AppConfig.instance2 = AppConfig(context, config)
        // Walk A -> B, the RE 1 from B to D, walk D -> E.
        val connection = Connection(
            DateTimeValue(), listOf(
                walk(stop("A", departure = 800), stop("B", arrival = 805)),
                JourneyConSection(
                    Journey2(Product("RE 1", icon = StyledProductIcon(shortText = "RE 1")), destination = "D", overviewStyle = StyledLine(), detailStyle = StyledLine()),
                    stops = StopSequence(depDate = DateTimeValue(), stops = listOf(stop("B", departure = 810), stop("C", 815, 816), stop("D", arrival = 820).copy(rtArrivalTime = 820)))
                ),
                walk(stop("D", departure = 820), stop("E", arrival = 830))
            ), duration = 30, transferCount = 0
        )

        // Three sections give four pages. Stop D's real-time arrival is set equal to its planned
        // 820, and the ride page's title is expected to read "on time".
        val pages = NavigateConnectionSlicer(context, connection).buildItems()

        // The first walk leads to the train, the train gives its ride and its stops, the last walk
        // ends at the destination.
        assertEquals(
            listOf(JourneyViewModel::class, KidsNavigationViewModel::class, LineViewModel::class, ConnectionViewModel::class),
            pages.map { it::class }
        )
        // The ride tells how the train arrives at D.
        assertEquals("on time", pages[2].title.toString())
        // The last page covers the final walk, so its ends are D and E, not the connection's start
        // A.
        assertEquals("D", pages.last().originName.toString())
        assertEquals("E", pages.last().destinationName.toString())
    }
}
