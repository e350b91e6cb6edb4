/*
 * Checks which revitalisation results HistoryUpdate turns into a map from history key to new
 * location. The force flag is global state that changes which results are kept.
 */
package de.talnolor.data.history

import de.talnolor.data.Location
import de.talnolor.data.RevitalisedLocation
import de.talnolor.data.TalnolorDataTypes.RevitalisationState
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HistoryUpdateTest {
    private val updated = Location.Builder("U", Location.TYP_STATION).build()
    private val valid = Location.Builder("V", Location.TYP_STATION).build()
    private val results = listOf(
        RevitalisedLocation("u", RevitalisationState.UPDATE, updated),
        RevitalisedLocation("b", RevitalisationState.BROKEN, null),
        RevitalisedLocation("v", RevitalisationState.VALID, valid),
    )

    /**
     * The force flag outlives a single test, so it is cleared after each one to keep later tests
     * from seeing it switched on.
     */
    @After
    fun reset() = HistoryUpdate.setForceLocationUpdate(false)

    @Test
    fun updatedAndBrokenAreKeptValidOnlyWhenForced() {
        // An UPDATE result maps to its new location and a BROKEN one maps to null. VALID results
        // are left out unless an update is forced.
        val map = HistoryUpdate.toLocationMap(results)
        assertEquals(setOf("u", "b"), map.keys)
        assertSame(updated, map["u"])
        assertNull(map["b"])

        HistoryUpdate.setForceLocationUpdate(true)
        assertSame(valid, HistoryUpdate.toLocationMap(results)["v"])
    }
}
