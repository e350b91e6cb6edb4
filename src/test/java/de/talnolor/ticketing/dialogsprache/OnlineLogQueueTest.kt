/*
 * Checks how OnlineLogQueue orders what it hands out. Entries are grouped by URL, the first URL
 * queued is drained before the next, and within one URL they come in queue order. Each call to
 * getNextAndDeleteThisLogUrl takes the previously returned entry and gives the next, starting from
 * null and ending with null.
 */
package de.talnolor.ticketing.dialogsprache

import de.talnolor.storage.StorageFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class OnlineLogQueueTest {

    /**
     * The storage factory is initialised with the application before any test code runs, because
     * the same context is passed when entries are queued.
     */
    private val context = RuntimeEnvironment.getApplication().also { StorageFactory.init(it) }

    @Test
    fun messagesAreSentUrlByUrlInTheOrderTheyWereQueued() {
        // The queue is static state, so it is emptied first to keep entries from other tests out.
        OnlineLogQueue.clear()
        // The surrounding spaces are expected to be trimmed: the first returned content is
        // "first".
        OnlineLogQueue.addLogUrl(context, "https://log.invalid/a", " first ", OnlineLog.LOGTYPE_ERROR)
        // Queued between the two entries for /a, yet returned last, after /a's second entry.
        OnlineLogQueue.addLogUrl(context, "https://log.invalid/b", "other#url", OnlineLog.LOGTYPE_POST)
        OnlineLogQueue.addLogUrl(context, "https://log.invalid/a", "second", OnlineLog.LOGTYPE_POST)

        val first = OnlineLogQueue.getNextAndDeleteThisLogUrl(null)
        assertEquals("https://log.invalid/a", first.url)
        assertEquals("first", first.content)
        assertEquals(OnlineLog.LOGTYPE_ERROR, first.logType)

        val second = OnlineLogQueue.getNextAndDeleteThisLogUrl(first)
        assertEquals("https://log.invalid/a" to "second", second.url to second.content)

        val third = OnlineLogQueue.getNextAndDeleteThisLogUrl(second)
        assertEquals("https://log.invalid/b" to "other#url", third.url to third.content)
        assertEquals(OnlineLog.LOGTYPE_POST, third.logType)

        assertNull(OnlineLogQueue.getNextAndDeleteThisLogUrl(third))
    }
}
