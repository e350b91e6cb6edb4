/*
 * Maps HCI tariff fare sets and journeys into app data against one shared CommonInfo. Indexes in
 * the HCI objects, such as icoX, prodX and imgUrlL, are looked up in its icon, product and URL
 * lists.
 */
package de.talnolor.data.hci

import de.talnolor.data.ExternalLinkContentType
import de.talnolor.data.JourneyHandle
import de.talnolor.hci.model.CommonInfo
import de.talnolor.hci.model.HCIContent
import de.talnolor.hci.model.HCIContentType
import de.talnolor.hci.model.HCIExternalContent
import de.talnolor.hci.model.HCIIcon
import de.talnolor.hci.model.HCIJourney
import de.talnolor.hci.model.HCIProduct
import de.talnolor.hci.model.HCIProductContext
import de.talnolor.hci.model.HCITariffFare
import de.talnolor.hci.model.HCITariffFareSet
import de.talnolor.hci.model.HCIUrl
import de.talnolor.hci.model.JourneyFreq
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class HciTariffAndJourneyMappingTest {

    /**
     * Holds one entry in each list, so only index 0 resolves. The product number is padded with
     * spaces so the test can show that it gets trimmed.
     */
    private val common = CommonInfo().apply {
        icoL = listOf(HCIIcon(res = "ic_fare", txt = "Fare"))
        prodL = listOf(HCIProduct(name = "RE 5", pid = "p1", cls = 4, icoX = 0, prodCtx = HCIProductContext(catOut = "RE", num = " 4711 ")))
        urlL = listOf(HCIUrl("https://img/1"))
    }

    @Test
    fun fareSetMapsFaresWithTheirLinksAndATicketFromAFareWithoutTickets() {
        val link = HCIExternalContent(
            content = HCIContent("ctx", HCIContentType.WEBVIEW_TARIFF),
            contentAlt = listOf(HCIContent("x", HCIContentType.TKTLIB_EOS_PRODDATA)),
            text = "Buy", iconX = 0,
        )
        // icoX 3 points past the one-entry icon list, and the result's icon name below stays null.
        val fareSet = HCITariffFareSet(fareL = listOf(HCITariffFare(name = "Single", extCont = link)), icoX = 3)

        val result = TariffFareSetParser.buildFareSet(fareSet, common, true, null)

        assertNull(result.iconName)
        val fare = result.fares.single()
        // WEBVIEW_TARIFF becomes TARIFF_WITH_WEB and TKTLIB_EOS_PRODDATA becomes
        // TARIFF_WITH_EOS_MOBILE_SHOP_PROD, both for the main content and for the alternatives.
        assertEquals(ExternalLinkContentType.TARIFF_WITH_WEB, fare.externalContent!!.content!!.type)
        assertEquals(ExternalLinkContentType.TARIFF_WITH_EOS_MOBILE_SHOP_PROD, fare.externalContent!!.contentAlt!!.single().type)
        // External content with no main content converts to null, even when it has text.
        assertNull(RouteConverter.toExternalContent(HCIExternalContent(text = "only alternatives"), common))
        // The fare lists no tickets of its own, so one ticket is built from the fare's name and
        // the link's text, and it is shown in the overview.
        val ticket = fare.tickets.single()
        assertEquals("Single", ticket.name)
        assertEquals("Buy", ticket.buttonText)
        assertTrue(ticket.showInOverview)
    }

    @Test
    fun journeyTakesProductDirectionHandleAndFrequencyJourneys() {
        val inner = HCIJourney(prodX = 0, dirTxt = "North")
        // The outer journey has a jid and an image index of 0. Its frequency block holds one inner
        // journey with a wait range of 10 to 20.
        val journey = HCIJourney(prodX = 0, dirTxt = "Harbour", jid = "1|2", imgUrlL = listOf(0), freq = JourneyFreq(jnyL = listOf(inner), maxC = 20, minC = 10))

        val data = journey.toJourneyData(common)

        assertEquals("RE 5", data.product.name)
        assertEquals("4711", data.product.journeyNumber)
        assertEquals("Harbour", data.destination)
        assertEquals(JourneyHandle(JourneyHandle.Source.HCI, "1|2"), data.handle)
        // The outer journey, which has a jid, reports stops as available; the inner one without a
        // jid does not.
        assertTrue(data.isStopsAvailable)
        assertEquals(listOf("https://img/1"), data.imageUrls)
        // The short wait time is taken from minC, 10, and not from maxC, 20.
        assertEquals(10, data.frequency!!.shortWaitTime)
        assertEquals("North", data.frequency!!.journeys.single().destination)
        assertEquals(false, data.frequency!!.journeys.single().isStopsAvailable)
    }
}
