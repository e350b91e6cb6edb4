/*
 * Checks the message EmptyStationTableBuilder shows when no journey is listed. The builder reads
 * the size of the full StopList and the direction of its request to pick the text. The result is
 * always three entries, with the message in the middle.
 */
package de.talnolor.location.stationtable.entries

import de.talnolor.data.DateTimeValue
import de.talnolor.data.StopList
import de.talnolor.data.request.stationtable.StationTableRequest
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class EmptyStationTableBuilderTest {

    /**
     * The StopList proxy answers only size and getStationTableRequest. Its EntriesResult has an
     * empty visible list and both flags false, so only the full list's size and the direction
     * decide the text.
     */
    private fun text(size: Int, departure: Boolean): String {
        val request = StationTableRequest(null, DateTimeValue(), departure)
        val table = Proxy.newProxyInstance(StopList::class.java.classLoader, arrayOf(StopList::class.java)) { _, m, _ ->
            when (m.name) { "size" -> size; "getStationTableRequest" -> request; else -> null }
        } as StopList
        val entries = EmptyStationTableBuilder(RuntimeEnvironment.getApplication(), EntriesResult(table, emptyList(), false, false), null, null)
            .buildEntries(false)
        assertEquals(3, entries.size)
        return (entries[1] as TextEntry).text.toString()
    }

    @Test
    fun textTellsWhyNoJourneyIsListed() {
        assertEquals("No departures found.", text(0, true))
        assertEquals("No arrivals found.", text(0, false))
        // Four journeys exist but none is visible, so the message blames the product selection
        // rather than the stop.
        assertEquals("No journeys match the selected products.", text(4, true))
    }
}
