/*
 * Drives StationTableFacade's subset computation by writing stop lists straight into its private
 * stationTable LiveData, then reads what subsetLive emits. Entries and lists are dynamic proxies
 * of StopEntry and StopList that answer only the calls the test relies on and return null for all
 * others. Each publish is checked through three values: the entry count, whether any entry lies
 * off the request's day, and whether any entry has a timed departure.
 */
package de.talnolor.location.stationtable

import androidx.lifecycle.MutableLiveData
import de.talnolor.app.MainConfig
import de.talnolor.app.config.Config
import de.talnolor.data.DateTimeValue
import de.talnolor.data.Location
import de.talnolor.data.Stop2
import de.talnolor.data.StopEntry
import de.talnolor.data.StopList
import de.talnolor.data.request.stationtable.StationTableRequest
import de.talnolor.location.stationtable.entries.EntriesResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class StationTableFacadeTest {

    /**
     * getTime returns the given time and getStop returns a Stop2 at station A with the given
     * departureTime. Any other call on the entry yields null.
     */
    private fun entry(time: DateTimeValue, departureTime: Int): StopEntry {
        val stop = Stop2(Location.Builder("A", Location.TYP_STATION).build(), departureTime = departureTime)
        return Proxy.newProxyInstance(StopEntry::class.java.classLoader, arrayOf(StopEntry::class.java)) { _, m, _ ->
            when (m.name) { "getTime" -> time; "getStop" -> stop; else -> null }
        } as StopEntry
    }

    @Test
    fun subsetFlagsEntriesOffTheRequestedDayAndUntimedLists() {
        // The proxy Config answers containsKey with false and returns the default argument for
        // every other call, so all settings take their defaults.
        MainConfig(Proxy.newProxyInstance(Config::class.java.classLoader, arrayOf(Config::class.java)) { _, method, args ->
            if (method.name == "containsKey") false else args[1]
        } as Config)
        // The request is for day 16000 at 1200. Entry times are compared against this day.
        val day = DateTimeValue(16000, 1200)
        // Dispatchers.Unconfined starts coroutines in the calling thread, so work launched in this
        // scope can complete before publish returns and results.last() can be read at once.
        val facade = StationTableFacade(StationTableRequest(null, day, true), RuntimeEnvironment.getApplication(),
            CoroutineScope(Dispatchers.Unconfined), MutableLiveData(), MutableLiveData(0), MutableLiveData(), false)
        val results = mutableListOf<EntriesResult?>()
        // observeForever needs no lifecycle owner. Every emission, including null, is appended to
        // results.
        facade.subsetLive.observeForever { results += it }
        // stationTable is private, so reflection with isAccessible is the only way the test can
        // feed the facade's source LiveData.
        val table = StationTableFacade::class.java.getDeclaredField("stationTable").apply { isAccessible = true }

        fun publish(vararg entries: StopEntry) {
            @Suppress("UNCHECKED_CAST")
            (table.get(facade) as MutableLiveData<StopList?>).value = Proxy.newProxyInstance(StopList::class.java.classLoader,
                arrayOf(StopList::class.java)) { _, m, a ->
                when (m.name) { "get" -> entries[a[0] as Int]; "size" -> entries.size; else -> null }
            } as StopList
        }

        // 2330 falls on the request day, while 2450 is past 2400 on the same day value, which the
        // test expects to count as off the date. The first entry's departureTime of 2330 makes
        // hasTimedEntries true, and both entries stay in the subset.
        publish(entry(DateTimeValue(16000, 2330), 2330), entry(DateTimeValue(16000, 2450), -1))
        assertEquals(2, results.last()!!.entries.size)
        assertTrue(results.last()!!.hasEntriesOffDate)
        assertTrue(results.last()!!.hasTimedEntries)

        // A single entry at 800 with departureTime -1 is expected to clear both flags. Each
        // publish therefore recomputes them rather than keeping earlier values.
        publish(entry(DateTimeValue(16000, 800), -1))
        assertFalse(results.last()!!.hasEntriesOffDate)
        assertFalse(results.last()!!.hasTimedEntries)
    }
}
