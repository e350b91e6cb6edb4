/*
 * Tests HttpsTicketFetcher against a local HTTP server that each test instance starts on a free
 * port. Its /ticket path answers 200 with a small HTML page, and /gone answers 404 with no body.
 * The fetch helper points an HTML EntitlementMeta at the server and returns the resulting
 * Entitlement; the tests check its HTTP status, loading state and content. The last test cancels
 * the calling coroutine while the server still holds the request, and expects the caller never to
 * receive an Entitlement.
 */
package de.talnolor.ticketing.web

import com.sun.net.httpserver.HttpServer
import de.talnolor.data.ticketing.Entitlement
import de.talnolor.data.ticketing.EntitlementLoadingState
import de.talnolor.data.ticketing.EntitlementMeta
import de.talnolor.data.ticketing.EntitlementType
import java.net.InetSocketAddress
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Loads a ticket page from a local stand-in of the ticket server (the JDK's built-in HTTP server).
 */
@RunWith(RobolectricTestRunner::class)
class HttpsTicketFetcherTest {
    /**
     * Port 0 lets the system pick a free port, read back later through server.address.port; a
     * backlog of 0 takes the system default.
     */
    private val server = HttpServer.create(InetSocketAddress("localhost", 0), 0).apply {
        createContext("/ticket") { exchange ->
            val bytes = "<html>ticket</html>".toByteArray()
            // The exact body length is sent as Content-Length before the body; use closes the
            // stream, which ends the exchange.
            exchange.sendResponseHeaders(200, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        // A length of -1 means no response body; close ends the exchange so the client is not left
        // waiting.
        createContext("/gone") { exchange -> exchange.sendResponseHeaders(404, -1); exchange.close() }
        start()
    }

    /**
     * Each test builds its own server, so stopping it with no delay frees the port after every
     * test.
     */
    @After
    fun stopServer() = server.stop(0)

    // An HTML entry that was loaded before is fetched again from its URL.
    private fun fetch(path: String) = runBlocking {
        // The trailing !! makes a null result fail these tests with a NullPointerException.
        HttpsTicketFetcher().fetch(
            RuntimeEnvironment.getApplication(),
            EntitlementMeta(
                id = "e1",
                loadURL = "http://localhost:${server.address.port}$path",
                entitlementObjectType = EntitlementType.HTML,
                loadingState = EntitlementLoadingState.LOADED,
            ),
        )!!
    }

    @Test
    fun fetchStoresThePageAsTheTicketContent() {
        val ticket = fetch("/ticket")
        assertEquals(200, ticket.metadata.httpStatus)
        assertEquals(EntitlementLoadingState.LOADED, ticket.metadata.loadingState)
        assertEquals("e1" to "<html>ticket</html>", ticket.content?.let { it.entitlementId to it.value })
    }

    @Test
    fun fetchMarksAnErrorStatusAsFailed() {
        val ticket = fetch("/gone")
        assertEquals(404, ticket.metadata.httpStatus)
        assertEquals(EntitlementLoadingState.FAILED, ticket.metadata.loadingState)
        assertNull(ticket.content)
    }

    @Test
    fun aFetchWhoseCallerLeavesEndsWithoutAFailedTicket() {
        // asked signals that the request reached the server; answer holds back the server's reply
        // until the caller has been cancelled.
        val asked = CountDownLatch(1)
        val answer = CountDownLatch(1)
        server.createContext("/slow") { exchange ->
            asked.countDown()
            answer.await(10, TimeUnit.SECONDS)
            exchange.sendResponseHeaders(404, -1); exchange.close()
        }
        var ticket: Entitlement? = null
        runBlocking {
            // The IO dispatcher runs the blocking request on another thread while the runBlocking
            // thread waits on the latch.
            val caller = launch(Dispatchers.IO) {
                ticket = HttpsTicketFetcher().fetch(RuntimeEnvironment.getApplication(),
                    EntitlementMeta(id = "e1", loadURL = "http://localhost:${server.address.port}/slow",
                        entitlementObjectType = EntitlementType.HTML, loadingState = EntitlementLoadingState.LOADED))
            }
            // Cancelling only once the server holds the request makes sure the cancellation hits a
            // fetch that is in flight.
            asked.await(10, TimeUnit.SECONDS)
            caller.cancel()
            // The server then answers 404, which alone would give a failed entitlement as in the
            // test above; the caller must still get nothing.
            answer.countDown()
            // join waits until the cancelled coroutine has ended, so ticket is not read while it
            // could still be assigned.
            caller.join()
        }
        assertNull(ticket)
    }
}
