/*
 * Builds Connection objects and checks the texts ConnectionDescription derives from them, with
 * every config setting at its default. stops() gives each section the same two stations. A
 * walk-only connection gets a distance text and no changes text. A connection with a journey
 * section gets a changes text and no distance text, even when a distance is given. A known CO₂
 * emission is formatted in kilograms.
 */
package de.talnolor.ui.viewmodel

import de.talnolor.app.MainConfig
import de.talnolor.app.config.Config
import de.talnolor.data.Connection
import de.talnolor.data.DateTimeValue
import de.talnolor.data.DefaultConSection
import de.talnolor.data.EcoInformation
import de.talnolor.data.Journey2
import de.talnolor.data.JourneyConSection
import de.talnolor.data.Location
import de.talnolor.data.Product
import de.talnolor.data.Stop2
import de.talnolor.data.StopSequence
import de.talnolor.data.StyledLine
import de.talnolor.data.TalnolorDataTypes
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class ConnectionDescriptionTest {

    private val context = RuntimeEnvironment.getApplication()

    @Before
    fun config() {
        // a configuration without keys: every setting takes its default
        MainConfig(Proxy.newProxyInstance(Config::class.java.classLoader, arrayOf(Config::class.java)) { _, method, args ->
            if (method.name == "containsKey") false else args[1]
        } as Config)
    }

    /**
     * Both tests use these same stops but get different duration texts, so the duration comes from
     * the Connection's duration and not from the stop times.
     */
    private fun stops() = StopSequence(stops = listOf(
        Stop2(Location.Builder("A", Location.TYP_STATION).build(), departureTime = 800),
        Stop2(Location.Builder("B", Location.TYP_STATION).build(), arrivalTime = 945)))

    @Test
    fun directConnectionsShowTheDistanceAndNoChanges() {
        val walk = Connection(DateTimeValue(), listOf(
            DefaultConSection(type = TalnolorDataTypes.ConSectionType.WALK, stops = stops())
        ), duration = 145, distance = 1200, transferCount = 0)

        val description = ConnectionDescription(context, walk, false)

        // There are no changes for the walk section, even though transferCount is 0.
        assertNull(description.changesText)
        assertNotNull(description.distanceText)
        // The duration is read as hours times 100 plus minutes.
        assertEquals("Duration: 1 hour 45 minutes", description.durationDescription)
        // The summary joins the duration text and the distance text with ", ", in that order.
        assertEquals(listOf(description.durationText, description.distanceText).joinToString(", "), description.summaryText)
    }

    @Test
    fun publicTransportConnectionsShowTheChangesAndNoDistance() {
        val ride = Connection(DateTimeValue(), listOf(
            JourneyConSection(Journey2(Product("RE 1"), overviewStyle = StyledLine(), detailStyle = StyledLine()), stops = stops())
        ), duration = 30, distance = 1200, transferCount = 1)

        val description = ConnectionDescription(context, ride, false)

        // transferCount 1 becomes "Changes: 1".
        assertEquals("Changes: 1", description.changesText)
        // A distance of 1200 is given, yet a journey connection shows no distance.
        assertNull(description.distanceText)
        // Worked through: 30 is 0 hours and 30 minutes, so no hour part is shown.
        assertEquals("Duration: 30 minutes", description.durationDescription)
    }

    @Test
    fun aKnownEmissionIsShownWhileTheSettingIsAtItsDefault() {
        val ride = Connection(DateTimeValue(), listOf(
            JourneyConSection(Journey2(Product("RE 1"), overviewStyle = StyledLine(), detailStyle = StyledLine()), stops = stops())
        ), duration = 30, transferCount = 0, ecoInformation = EcoInformation(cO2Emission = 2.5))

        val description = ConnectionDescription(context, ride, false)

        // The emission of 2.5 is shown as "2.5 kg CO₂" with the subscript two.
        assertEquals("2.5 kg CO₂", description.emissionsText)
    }
}
