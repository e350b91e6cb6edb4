/*
 * Checks how a PushAbo is copied and how LinePushAbo handles comma-separated monitor flags.
 */
package de.talnolor.data

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class PushAboTest {

    @Test
    fun copyKeepsSharedFieldsWithoutSharingThem() {
        val abo = RegionPushAbo(7).apply {
            id = "r7"
            regionName = "North"
            status = PushAbo.PushAboStatus.ACTIVE
            selectedWeekdays = booleanArrayOf(true, false, false, false, false, false, false)
            subscribedChannelIds = listOf("c1")
        }
        // createCopy must deep-copy the weekday array. After the copy's only selected day is
        // cleared, the original still counts as repeating.
        val copy = abo.createCopy() as RegionPushAbo

        assertEquals("r7", copy.id)
        assertEquals("North", copy.startLocationName)
        assertEquals(PushAbo.PushAboStatus.ACTIVE, copy.status)
        assertEquals(listOf("c1"), copy.subscribedChannelIds)
        assertTrue(copy.isRepetitionSet)
        copy.selectedWeekdays[0] = false
        assertNotSame(abo.selectedWeekdays, copy.selectedWeekdays)
        assertTrue(abo.isRepetitionSet)
    }

    @Test
    fun monitorFlagsAreUpperCasedNotDoubledAndRemoved() {
        val abo = LinePushAbo("l1")
        // An empty flag string asks for nothing, so it counts as all set even before any flag
        // exists.
        assertTrue(abo.areAllMonitorFlagsSet(""))
        assertFalse(abo.areAllMonitorFlagsSet("dv"))

        abo.addMonitorFlags("dv,ca")
        // CA is already present from the first call, given in lower case there, so only FT is
        // added. The order stays DV, CA, FT.
        abo.addMonitorFlags("CA,ft")

        assertArrayEquals(arrayOf("DV", "CA", "FT"), abo.monitorFlags!!.toTypedArray())
        assertTrue(abo.areAllMonitorFlagsSet("ft,dv"))
        assertFalse(abo.areAllMonitorFlagsSet("dv,xx"))

        // Removal ignores case. Dropping the last flag leaves monitorFlags null, not an empty
        // list.
        abo.removeMonitorFlags("dv,Ft")
        assertEquals(listOf("CA"), abo.monitorFlags)
        abo.removeMonitorFlags("ca")
        assertNull(abo.monitorFlags)
    }
}
