/*
 * Checks BundleBuilder.createBundleFromRange. It turns a trip's stop events into way points, keeps
 * the beacons seen within the events' time span, and returns the bundle together with a
 * LastSentInfo marking how far it got. Passed back in, that marker makes the next call return null
 * when no event follows it.
 */
package net.belteria.tracking

import net.belteria.common.util.DateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class BundleBuilderTest {
    private val stopA = Event2.StopInfo(id = "de:1:a", parentId = "de:1", name = "A", parentName = "Station A")
    private val stopB = Event2.StopInfo(id = "de:2:b", parentId = "de:2", name = "B", parentName = "Station B")

    private fun event(t: Double, action: Event2.Action, stop: Event2.StopInfo? = null) =
        Event2(datetime = DateTime(t), action = action, stopInfo = stop?.let { listOf(it) })

    @Test
    fun bundlesWayPointsPerStopAndSendsOnlyNewEventsNextTime() {
        val events = listOf(
            event(1000.0, Event2.Action.StopFound, stopA),
            event(1100.0, Event2.Action.StopLost, stopA),
            event(2000.0, Event2.Action.StopFound, stopB),
        )
        val beacons = listOf(Bundle.Beacon("uuid", 1, 2, DateTime(1050.0)), Bundle.Beacon("uuid", 1, 3, DateTime(5000.0)))

        // Returns the bundle and the last-sent marker as a pair; the trailing lambda always
        // returns true.
        val (bundle, lastSent) = BundleBuilder().createBundleFromRange(
            "trip-1", "CLIENT", events, beacons, null, null, DateTime(3000.0), null, mapOf("k" to "v"), null
        ) { true }!!

        assertEquals("trip-1", bundle.tripId)
        // The client name "CLIENT" comes back lowercased.
        assertEquals("client", bundle.clientName)
        assertEquals(listOf("de:1:a", "de:2:b"), bundle.wayPoints!!.map { it.stops!!.single().id })
        assertEquals("de:1", bundle.wayPoints!![0].stops!![0].parentId)
        assertEquals("Station A", bundle.wayPoints!![0].stops!![0].name)
        // Stop A was found at 1000 and lost at 1100, so 1100 is its way point's disappear time.
        assertEquals(DateTime(1100.0), bundle.wayPoints!![0].disappearTime)
        // Beacons outside the time range of the events are dropped.
        assertEquals(listOf(2), bundle.beacons!!.map { it.minor })
        // The time is taken from lastSent itself, so only the two counts are pinned.
        assertEquals(TrackingStorage.LastSentInfo(2, 1, lastSent.datetime), lastSent)

        // Nothing new since the last bundle: nothing to send.
        assertNull(BundleBuilder().createBundleFromRange(
            "trip-1", "client", events, beacons, lastSent.copy(lastEventIdx = events.size), null, DateTime(4000.0), null, null, null
        ) { true })
    }

    @Test
    fun sendsNothingWhenNoEventFollowsTheLastBundle() {
        val events = listOf(event(1000.0, Event2.Action.StopFound, stopA))
        val (_, lastSent) = BundleBuilder().createBundleFromRange(
            "trip-1", "client", events, emptyList(), null, null, DateTime(2000.0), null, null, null
        ) { true }!!

        // The marker from the first call already covers the single event, so this call returns
        // null.
        assertNull(BundleBuilder().createBundleFromRange(
            "trip-1", "client", events, emptyList(), lastSent, null, DateTime(3000.0), null, null, null
        ) { true })
    }
}
