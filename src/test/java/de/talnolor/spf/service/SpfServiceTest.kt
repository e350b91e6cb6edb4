/*
 * Runs SpfService against a Ktor MockEngine. The engine's handler asserts on the outgoing URL and
 * headers, then answers with canned JSON. The tests cover reading the entitlement list with its
 * ETag as a cursor, a 404 taken as "unavailable", and an error body that gives its first message.
 */
package de.talnolor.spf.service

import de.talnolor.spf.HttpClientConfigurer
import io.ktor.client.HttpClient
import io.ktor.client.engine.mock.MockEngine
import io.ktor.client.engine.mock.respond
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpStatusCode
import io.ktor.http.headersOf
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class SpfServiceTest {

    /**
     * An error body is only read as JSON when the response declares this content type.
     */
    private val json = headersOf(HttpHeaders.ContentType, "application/json")

    private fun service(engine: MockEngine) =
        SpfService(SpfConfig("https://spf.test", "de", "DE", userAgent = "test"), HttpClient(engine) {
            HttpClientConfigurer.configure(this)
        }).apply { accessToken = "tok" }

    @Test
    fun entitlementListIsReadWithItsEtagAndTheDeviceAndTokenAreSent() = runBlocking {
        val engine = MockEngine { request ->
            assertEquals("https://spf.test/api/b2c/m/v1/entitlement", request.url.toString())
            assertEquals("dev-1", request.headers["x-spf-device-id"])
            // The cursor passed in is sent unchanged as If-None-Match, quotes included.
            assertEquals("\"e1\"", request.headers[HttpHeaders.IfNoneMatch])
            assertEquals("Bearer tok", request.headers[HttpHeaders.Authorization])
            respond(
                """{"metaData":[{"id":"a","name":"Day ticket","provider":{"name":"Bus"},"status":"VALID"}]}""",
                HttpStatusCode.OK,
                headersOf(HttpHeaders.ContentType to listOf("application/json"), HttpHeaders.ETag to listOf("\"e2\""))
            )
        }
        // The response's ETag "e2" becomes the cursor of the Entitled result.
        val result = service(engine).getEntitlementList("dev-1", "\"e1\"")
        val entitled = (result as SpfService.Result.Success).payload as SpfService.EntitlementResult.Entitled
        assertEquals("\"e2\"", entitled.cursor)
        val meta = entitled.entitlements.metaData!!.single()
        assertEquals("Bus", meta.provider?.name)
        assertEquals(EntitlementStatus.VALID, meta.status)
    }

    @Test
    fun notFoundMeansUnavailableAndAnErrorBodyGivesItsFirstMessage() = runBlocking {
        // A 404 with an empty body is a Success carrying the Unavailable singleton, checked by
        // identity, not a ServerError.
        val missing = service(MockEngine { respond("", HttpStatusCode.NotFound) }).getEntitlementList("d", null)
        assertTrue((missing as SpfService.Result.Success).payload === SpfService.EntitlementResult.Unavailable)

        // A 403 becomes a ServerError with that status and the message of the first entry in
        // errors; "other" is dropped.
        val failing = service(MockEngine {
            respond("""{"errors":[{"message":"blocked"},{"message":"other"}]}""", HttpStatusCode.Forbidden, json)
        }).getEntitlementList("d", null)
        val error = failing as SpfService.Result.ServerError
        assertEquals(403, error.status)
        assertEquals("blocked", error.errorMessage)
    }
}
