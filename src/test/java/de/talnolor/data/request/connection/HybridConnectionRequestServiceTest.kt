/*
 * Checks how HybridConnectionRequestService picks between an online and an offline delegate.
 * Switching modes depends on each delegate's reported state, and only the active delegate's work
 * and completions reach the hybrid's listeners.
 */
package de.talnolor.data.request.connection

import de.talnolor.data.Connection
import de.talnolor.data.DataView
import de.talnolor.data.MyCalendar
import de.talnolor.data.request.RequestError
import de.talnolor.data.request.RequestError.ErrorCode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HybridConnectionRequestServiceTest {

    /**
     * Records search and refreshAll calls, and reports whatever state the test sets. finish
     * iterates over a copy of the listeners, so a listener that removes itself during the call
     * does not disturb the loop.
     */
    private class FakeService(var current: RequestError) : ConnectionRequestService() {
        val calls = mutableListOf<String>()
        fun finish() = listeners.toList().forEach { it.onRequestComplete() }
        override fun search() { calls += "search" }
        override fun refreshConnection(connection: Connection) {}
        override fun refreshConnection(connection: Connection, calendar: MyCalendar) {}
        override fun refreshConnection(connection: Connection, calendar: MyCalendar?, dataView: DataView?) {}
        override fun refreshAll() { calls += "refreshAll" }
        override fun scrollDown() {}
        override fun scrollUp() {}
        override fun searchFirst() {}
        override fun searchLast() {}
        override fun getState() = current
    }

    private val ok = RequestError(ErrorCode.NONE, null)
    private val online = FakeService(ok)
    private val offline = FakeService(ok)
    private val hybrid = HybridConnectionRequestService(online, offline)
    private val completed = mutableListOf<String>()
    private val errors = mutableListOf<RequestError>()

    init {
        hybrid.addRequestListener(object : DefaultConnectionRequestListener() {
            override fun onRequestComplete() { completed += "done" }
            override fun onError(error: RequestError) { errors += error }
        })
    }

    @Test
    fun onlyTheActiveDelegateSearchesAndReports() {
        // setOfflineMode returns a RequestError, and it is not a failure while the offline
        // delegate's state is NONE.
        assertFalse(hybrid.setOfflineMode(true).isFailure)
        hybrid.search()
        // Both delegates complete, but only the offline one's completion reaches the listener, so
        // "done" appears once.
        online.finish()
        offline.finish()

        assertTrue(hybrid.isOfflineMode)
        assertEquals(listOf("search"), offline.calls)
        assertEquals(emptyList<String>(), online.calls)
        assertEquals(listOf("done"), completed)
    }

    @Test
    fun failingDelegatesKeepTheModeAndRefreshReportsTheError() {
        val failure = RequestError(ErrorCode.DEVICE_OFFLINE, null)
        offline.current = failure
        // While the offline delegate fails, switching returns that same error and the service
        // stays online.
        assertSame(failure, hybrid.setOfflineMode(true))
        assertFalse(hybrid.isOfflineMode)

        offline.current = ok
        // The offline state is OK again, so this switch succeeds.
        hybrid.setOfflineMode(true)
        online.current = failure
        hybrid.refreshAll()

        // Refreshing needs the online service; while it fails, offline stays active and nothing runs.
        assertTrue(hybrid.isOfflineMode)
        // The online delegate's failure reaches the listener once, as an error and not as a
        // completion.
        assertEquals(listOf(failure), errors)
        assertEquals(emptyList<String>(), offline.calls + online.calls)
    }
}
