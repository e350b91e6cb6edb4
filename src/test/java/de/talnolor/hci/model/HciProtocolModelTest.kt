/*
 * Checks the wire names of request parts and service methods in both directions, and that
 * extension-bound fields are only decoded while the matching extension is set through setPrefix.
 * setPrefix changes state shared by all decoding, so each test resets it afterwards.
 */
package de.talnolor.hci.model

import kotlinx.serialization.json.Json
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class HciProtocolModelTest {
    private val json = Json { ignoreUnknownKeys = true }

    @After
    fun resetExtension() = setPrefix(null)

    @Test
    fun requestPartsEncodeToTheBackendsWireNames() {
        val filter = JourneyFilter(FilterType.PROD, mode = FilterMode.BIT, value = "1023")
        assertEquals("""{"type":"PROD","mode":"BIT","value":"1023"}""", json.encodeToString(JourneyFilter.serializer(), filter))
        assertEquals("\"LocGeoPos\"", json.encodeToString(HCIServiceMethod.serializer(), HCIServiceMethod.LOC_GEO_POS))
        assertEquals(HCIServiceMethod.TRIP_SEARCH, json.decodeFromString(HCIServiceMethod.serializer(), "\"TripSearch\""))
        assertEquals(HCIServiceMethod.SUBSCR_USER_DELETE, HCIServiceMethod.fromValue("SubscrUserDelete"))
    }

    @Test
    fun extensionFieldsKeepTheirValueOnlyWhenTheirExtensionIsActive() {
        // The same response is decoded twice under different prefixes, so any difference in the
        // decoded values comes from the active extension alone.
        val response = """{"fromNodeX":3,"id":"e1","toNodeX":4,"unknown":0}"""
        setPrefix("SMARTVMS.2")
        val active = json.decodeFromString(HCIStructGraphEdge.serializer(), response)
        assertEquals(3, active.fromNodeX)
        assertEquals("e1", active.id)
        // Under this prefix, fromNodeX and id decode to null even though the JSON carries 3 and
        // "e1".
        setPrefix("DB.R19.04.a")
        val inactive = json.decodeFromString(HCIStructGraphEdge.serializer(), response)
        assertNull(inactive.fromNodeX)
        assertNull(inactive.id)
    }
}
