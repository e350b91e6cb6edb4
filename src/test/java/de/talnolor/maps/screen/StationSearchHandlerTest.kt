/*
 * Checks that StationSearchHandler forwards a location only for request code 290882 with a
 * non-null result.
 */
package de.talnolor.maps.screen

import de.talnolor.data.Location
import kotlinx.coroutines.MainScope
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class StationSearchHandlerTest {

    @Test
    fun handsOnOnlyTheMapPickersStation() {
        val found = mutableListOf<Location?>()
        val handler = StationSearchHandler(RuntimeEnvironment.getApplication(), MainScope()) { found.add(it) }
        val station = Location("Hauptbahnhof", 1)

        // The other code and the null result are both skipped, leaving just the third call's
        // station.
        handler.onLocationResult(station, 4711)
        handler.onLocationResult(null, 290882)
        handler.onLocationResult(station, 290882)

        assertEquals(listOf(station), found)
    }
}
