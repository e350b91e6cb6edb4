/*
 * Decodes a small HCI booking group tree and checks what the mapper copies. At each level it must
 * keep the description, path and alt flag, and for the booking objects the fare supplier, path and
 * customer type.
 */
package de.talnolor.data.hci

import de.talnolor.data.json.TalnolorJson
import de.talnolor.hci.model.HCIBookingObjGroup
import org.junit.Assert.assertEquals
import org.junit.Test

class BookingObjectGroupMapperTest {

    @Test
    fun nestedBookingGroupsKeepTheirFlagsPathsAndObjects() {
        val group = TalnolorJson.json.decodeFromString(
            HCIBookingObjGroup.serializer(),
            """{"DESCR":["Day ticket"],"P":"root","BOGL":[{"ALT":true,"P":"g1","BOL":[{"FS":"VBB","P":"adult","CT":2}]}]}"""
        )

        val mapped = BookingObjectGroupMapper.mapBookingObjectGroup(group)

        assertEquals(listOf("Day ticket"), mapped.description)
        assertEquals("root", mapped.path)
        // The root has no ALT key, so it maps to false.
        assertEquals(false, mapped.alt)
        val sub = mapped.bookingObjectGroups.single()
        assertEquals(true, sub.alt)
        assertEquals("g1", sub.path)
        val booking = sub.bookingObjectList.single()
        assertEquals("VBB", booking.fareSupplier)
        assertEquals("adult", booking.path)
        assertEquals(2, booking.customerType)
    }
}
