/*
 * Checks that SimpleUsageTracker writes a tracked event as one log entry under the
 * SimpleUsageTracker tag. The event name goes on the first line, and each parameter follows on its
 * own tab-indented line.
 */
package de.talnolor.tracking

import de.talnolor.tracking.data.TrackingEntry
import de.talnolor.tracking.data.TrackingParam
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class SimpleUsageTrackerTest {

    @Test
    fun aTrackedEventIsWrittenToTheLog() {
        val entry = TrackingEntry("search").apply { addParam(TrackingParam("type", "bus")) }

        SimpleUsageTracker().trackEvent(entry)

        // single throws if the tag has zero entries or more than one.
        assertEquals("EVENT: search\n\ttype: bus\n", ShadowLog.getLogsForTag("SimpleUsageTracker").single().msg)
    }
}
