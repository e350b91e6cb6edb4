/*
 * Checks TariffConverter.buildTariffResult. With the third argument true, only tickets shown in
 * the overview are kept, and fare sets left without tickets are dropped. With it false, every
 * ticket is kept and gets the default buy-button text. Each ticket also carries the messages of
 * its fare. setUp installs a MainConfig backed by a key-less configuration.
 */
package de.talnolor.tariff

import de.talnolor.app.MainConfig
import de.talnolor.app.config.Config
import de.talnolor.data.Message2
import de.talnolor.data.TariffData
import de.talnolor.data.TariffFare
import de.talnolor.data.TariffFareSet
import de.talnolor.data.TariffTicket
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class TariffConverterTest {
    private val context = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // containsKey is always false, and every other call returns its second argument, taken
        // here as the default the caller passes.
        MainConfig(Proxy.newProxyInstance(Config::class.java.classLoader, arrayOf(Config::class.java)) { _, method, args ->
            if (method.name == "containsKey") false else args[1]
        } as Config)
    }

    @Test
    fun ticketsOutsideTheOverviewAreSkippedOnlyInARefresh() {
        val fare = TariffFare(tickets = listOf(TariffTicket(name = "Single", showInOverview = true), TariffTicket(name = "Day", showInOverview = false)))
        // "Empty" has no fares at all, so the refreshed result below lists only "Adults".
        val data = TariffData(fareSets = listOf(TariffFareSet(name = "Adults", fares = listOf(fare)), TariffFareSet(name = "Empty")))

        val refreshed = TariffConverter.buildTariffResult(context, data, true, null)
        assertEquals(listOf("Adults"), refreshed.tariffGroups.map { it.name })
        assertEquals(listOf("Single"), refreshed.tariffGroups[0].tariffDefinitions.map { it.nameText })
        // For this data, both flags are true when one ticket is in the overview.
        assertTrue(refreshed.hasOverviewTariff && refreshed.showTariffListButton)

        val full = TariffConverter.buildTariffResult(context, data, false, null)
        val definitions = full.tariffGroups[0].tariffDefinitions
        // Without the refresh flag, both tickets stay, in their order within the fare.
        assertEquals(listOf("Single", "Day"), definitions.map { it.nameText })
        // Tickets without a button text get the default one and say so.
        assertTrue(definitions.all { it.isUsingDefaultButtonText && it.buttonText == context.getString(de.talnolor.android.R.string.haf_ticket_buy) })
    }

    @Test
    fun eachTicketCarriesItsFaresMessages() {
        val note = Message2().apply { text = "Valid in zones A and B" }
        val fare = TariffFare(messages = listOf(note), tickets = listOf(TariffTicket(name = "Single", showInOverview = true)))
        val data = TariffData(fareSets = listOf(TariffFareSet(name = "Adults", fares = listOf(fare))))

        val definition = TariffConverter.buildTariffResult(context, data, false, null).tariffGroups[0].tariffDefinitions[0]
        // Messages are read by index up to getMessageCount. The fare's single note appears on its
        // ticket.
        assertEquals(listOf("Valid in zones A and B"), (0 until definition.getMessageCount()).map { definition.getMessage(it)?.text })
    }
}
