/*
 * Calls CiboHttpClient.checkIn against an HttpServer on a free localhost port. The server records
 * the Authorization header and body of each CheckIn request and answers with a fixed status and
 * body. One test reads a ticket from a 200 reply and checks that the token goes out as a Bearer
 * header and that the payload's stop id is sent as StopId. The other checks that a 401 reply comes
 * back as a failed Result whose CiboException carries the Unauthorized code, with the HTTP status
 * kept in its inner error.
 */
package net.belteria.cibo.http

import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import kotlinx.coroutines.runBlocking
import net.belteria.cibo.ErrorCode
import net.belteria.cibo.configuration.Configuration2
import net.belteria.cibo.http.models.CheckInPayload
import net.belteria.common.geo.Coordinate
import net.belteria.cibo.util.CiboException
import net.belteria.common.util.ScanContext
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Check-in against a local stand-in of the CiBo backend (the JDK's built-in HTTP server).
 */
@RunWith(RobolectricTestRunner::class)
class CiboHttpClientTest {
    private val server = HttpServer.create(InetSocketAddress("localhost", 0), 0)
    private val requests = mutableListOf<Pair<String?, String>>()

    /**
     * Registers the handler and starts the server, so it runs once per test before client is used;
     * the status goes out with the body's byte length as content length.
     */
    private fun serve(status: Int, body: String) {
        server.createContext("/CiBo/CiCo/CheckIn") { exchange ->
            requests += exchange.requestHeaders.getFirst("Authorization") to
                exchange.requestBody.readBytes().decodeToString()
            val bytes = body.toByteArray()
            exchange.sendResponseHeaders(status, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
    }

    /**
     * The base URL uses the port the server was bound to when it was created.
     */
    private fun client(): CiboHttpClient {
        val app = RuntimeEnvironment.getApplication()
        return CiboHttpClient(
            Configuration2("org", "client", "http://localhost:${server.address.port}"),
            ScanContext(app),
        )
    }

    private val payload = CheckInPayload(
        numAdults = 1, numChildren = 0, numBikes = 0, numAnimals = 0,
        stop = "Station A", stopId = "de:1", coord = listOf(Coordinate(51.0, 7.0)), firstClass = false,
    )

    @After
    fun stopServer() = server.stop(0)

    @Test
    fun checkInPostsThePayloadWithTheTokenAndReadsTheTicket() {
        serve(200, """{"QrCode":"qr","TripId":"trip-1","ValidFrom":"2026-12-14T10:00:00Z",
            "ValidTo":"2026-12-14T17:00:00Z","TariffScopeArea":"A","TariffScope":["1"]}""")

        val ticket = runBlocking { client().checkIn(payload, "token-1") }.getOrThrow()

        assertEquals("trip-1", ticket.tripId)
        // single() also asserts that exactly one request reached the server.
        val (auth, body) = requests.single()
        assertEquals("Bearer token-1", auth)
        assertEquals(true, body.contains("\"StopId\":\"de:1\""))
    }

    @Test
    fun rejectedTokenBecomesAnUnauthorizedError() {
        serve(401, "")

        val error = runBlocking { client().checkIn(payload, "expired") }.exceptionOrNull()

        val cibo = (error as CiboException).error
        assertEquals(ErrorCode.Unauthorized.code, cibo.code)
        // inner holds the HTTP-level error, whose code is the status 401.
        assertEquals(401, cibo.inner!!.code)
    }
}
