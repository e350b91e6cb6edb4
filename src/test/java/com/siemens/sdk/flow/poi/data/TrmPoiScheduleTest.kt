/*
 * Checks that closestNextScheduledDay returns the earliest schedule element ahead of now, or null
 * if there is none. Each element starts at an hour offset from now.
 */
package com.siemens.sdk.flow.poi.data

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import java.util.Date

/** The POI details show the next scheduled date of a POI (PoiDetailsFragment, "trm_poi_next_date"). */
class TrmPoiScheduleTest {
    private val hour = 3_600_000L

    private fun at(offsetHours: Long) = Date(System.currentTimeMillis() + offsetHours * hour)

    private fun poi(vararg fromOffsets: Long) = TrmPoi(
        activeFrom = at(-100), activeTill = at(100), visibleFrom = at(-100), visibleTill = at(100),
        poiScheduleElements = fromOffsets.map { TrmPoiScheduleElement(0, at(it), at(it + 1), "", "", 1) },
    )

    @Test
    fun nextScheduledDayIsTheNearestUpcomingOne() {
        val next = poi(-5, 48, 3, 24).closestNextScheduledDay
        // Of -5, 48, 3 and 24 the nearest one ahead is 3. The one-second tolerance absorbs the
        // clock moving between the two at() calls.
        assertEquals(at(3).time.toDouble(), next!!.scheduleFrom.time.toDouble(), 1000.0)
        assertNull(poi(-5, -1).closestNextScheduledDay)
    }
}
