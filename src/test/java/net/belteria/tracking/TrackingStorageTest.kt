/*
 * Checks that a TrackingStorage fed through a fake TrackingService records updates only while it
 * is registered, keeps its last-sent info across instances, and survives a broken line in its
 * events file. FakeTracking keeps the registered listeners and passes each sendUpdate on to them;
 * the rest of its interface answers with fixed values.
 */
package net.belteria.tracking

import java.io.File
import net.belteria.common.geo.Coordinate
import net.belteria.common.geo.Coordinate2d
import net.belteria.common.util.ScanContext
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class TrackingStorageTest {
    private val scanContext = ScanContext(RuntimeEnvironment.getApplication())

    /** Hands every update on to the listeners that are registered at that moment. */
    private class FakeTracking(private val context: ScanContext) : TrackingService {
        // Public so the test can check that unregister removed the storage again.
        val listeners = mutableListOf<TrackingService.TrackingListener>()
        override fun getContext() = context
        override fun isRunning() = true
        override fun stop() = Unit
        override fun setEnabled(type: TrackingService.EventType, enabled: Boolean) = Unit
        override fun addListener(listener: TrackingService.TrackingListener) { listeners += listener }
        override fun removeListener(listener: TrackingService.TrackingListener) { listeners -= listener }
        // Walks a copy, so a listener that registers or unregisters during onUpdate does not
        // change the list under iteration, which would throw ConcurrentModificationException.
        override fun sendUpdate(event2: Event2) = listeners.toList().forEach { it.onUpdate(event2) }
        override fun getStopInfo(stopId: String, stopLocation: Coordinate2d): Event2.StopInfo? = null
        override fun getNearbyStops(coordinate: Coordinate2d, maxStops: Int, radiusSquared: Double) = emptyList<Event2.StopInfo>()
        override fun getNearbyStops(coordinate: Coordinate, maxStops: Int, radiusSquared: Double) = emptyList<Event2.StopInfo>()
    }

    @Test
    fun recordsTrackingEventsAndBeaconsWhileRegistered() {
        val tracking = FakeTracking(scanContext)
        val storage = TrackingStorage(scanContext, "trip-7")
        storage.register(tracking)

        val beacon = Event2.BeaconInfo("ibeacon", "UUID-1", 1, 2, "de:1", 0, 0, Coordinate2d(1.0, 2.0))
        tracking.sendUpdate(Event2(action = Event2.Action.Start, id = "trip-7"))
        tracking.sendUpdate(Event2(action = Event2.Action.BeaconUpdate, beaconInfo = listOf(beacon)))
        storage.unregister(tracking)
        // Sent after unregister, so the events checked below must not contain it.
        tracking.sendUpdate(Event2(action = Event2.Action.Stop))

        // Only Start is expected: the BeaconUpdate's beacon is reached through getBeacons instead,
        // and the later Stop came after unregister.
        assertEquals(listOf(Event2.Action.Start), storage.getEvents().map { it.action })
        assertEquals(listOf("UUID-1"), storage.getBeacons().map { it.uuid })
        assertEquals(emptyList<TrackingService.TrackingListener>(), tracking.listeners)

        storage.setLastSentInfo(TrackingStorage.LastSentInfo(0, 0))
        // A second storage for the same trip id reads the value back, so setLastSentInfo must have
        // stored it outside the first instance.
        assertEquals(0, TrackingStorage(scanContext, "trip-7").getLastSentInfo()!!.lastEventIdx)
    }

    @Test
    fun skipsALinePartlyWrittenBeforeACrash() {
        val tracking = FakeTracking(scanContext)
        val storage = TrackingStorage(scanContext, "trip-8")
        storage.register(tracking)

        tracking.sendUpdate(Event2(action = Event2.Action.Start, id = "trip-8"))
        // Appends a cut-off JSON fragment with no line break, as a crash in mid-write would leave
        // it, to the per-trip events file.
        File(RuntimeEnvironment.getApplication().filesDir, "belteria/trip-8/events.txt").appendText("{\"action\":\"St")
        tracking.sendUpdate(Event2(action = Event2.Action.Stop))
        storage.unregister(tracking)

        // Start alone is expected, so the Stop written right after the fragment is lost together
        // with the broken line.
        assertEquals(listOf(Event2.Action.Start), storage.getEvents().map { it.action })
    }
}
