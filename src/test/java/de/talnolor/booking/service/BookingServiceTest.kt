/*
 * Drives BookingService against a Ktor MockEngine that records each outgoing request and answers
 * every call with one fixed status and JSON body. Each test builds a service through the helper,
 * which first sets up a proxy configuration. It then calls one service method and checks both the
 * decoded Result and what the recorded request carried.
 */
package de.talnolor.booking.service

import de.talnolor.app.MainConfig
import de.talnolor.app.config.Config
import de.talnolor.utils.Result
import io.ktor.client.HttpClient
import io.ktor.client.engine.mock.MockEngine
import io.ktor.client.engine.mock.respond
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.request.HttpRequestData
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpStatusCode
import io.ktor.http.headersOf
import io.ktor.serialization.kotlinx.json.json
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class BookingServiceTest {

    /**
     * Filled by the mock engine. JUnit creates a fresh instance for each test, so the list starts
     * empty every time.
     */
    private val sent = mutableListOf<HttpRequestData>()

    private fun service(status: HttpStatusCode, body: String): BookingService {
        // a configuration that only knows the booking tenant
        MainConfig(Proxy.newProxyInstance(Config::class.java.classLoader, arrayOf(Config::class.java)) { _, method, args ->
            when {
                // containsKey answers true only for the tenant key, so every other setting is
                // treated as absent.
                method.name == "containsKey" -> args[0] == "XBOOK_API_TENANT"
                // The tenant key yields tenant-1. Any other lookup returns its second argument,
                // the default the caller passed.
                args[0] == "XBOOK_API_TENANT" -> "tenant-1"
                else -> args[1]
            }
        } as Config)
        val client = HttpClient(MockEngine { request ->
            sent += request
            respond(body, status, headersOf(HttpHeaders.ContentType, "application/json"))
        }) {
            // With expectSuccess, a non-2xx reply such as the 400 in the error test raises an
            // exception inside the client instead of returning normally.
            expectSuccess = true
            install(ContentNegotiation) { json(Json { ignoreUnknownKeys = true }) }
        }
        // The token supplier always returns token-1, which the first test expects to see in a
        // Bearer header.
        return BookingService(client, "https://booking.invalid") { "token-1" }
    }

    @Test
    fun pagedListSendsTokenTenantAndPage() = runBlocking {
        val result = service(HttpStatusCode.OK, """{"page":{"page":2,"pageSize":20},"items":[]}""")
            .getBookingList(2, 20)

        // Page 2 is read from the decoded response body, not from the arguments passed in.
        assertEquals(2, ((result as Result.Success).data)?.page?.page)
        // single() also fails the test if one list call sent more than one request.
        val request = sent.single()
        assertEquals("/v1/order", request.url.encodedPath)
        assertEquals("2", request.url.parameters["page"])
        assertEquals("20", request.url.parameters["size"])
        assertEquals("Bearer token-1", request.headers[HttpHeaders.Authorization])
        assertEquals("tenant-1", request.headers["TENANT"])
    }

    @Test
    fun errorResponseBecomesBookingExceptionWithItsCode() = runBlocking {
        // The 400 body carries one error entry, and its errorCode must surface as the exception's
        // code.
        val result = service(HttpStatusCode.BadRequest, """{"errors":[{"errorCode":"CUSTOMER_BLOCKED","ref":"r1"}]}""")
            .getOrder("e1")

        val exception = (result as Result.Failure).exception
        assertTrue(exception is BookingService.BookingException)
        assertEquals("CUSTOMER_BLOCKED", (exception as BookingService.BookingException).code)
    }
}
