/*
 * Checks that the CorrelationId client plugin puts an X-Correlation-ID header on requests: with a
 * fixed id, every request carries that same id, and without one each request gets its own
 * generated id, different from the next.
 */
package de.talnolor.net

import io.ktor.client.HttpClient
import io.ktor.client.engine.mock.MockEngine
import io.ktor.client.engine.mock.respondOk
import io.ktor.client.request.get
import io.ktor.http.HttpHeaders
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test

class CorrelationIdTest {

    /**
     * Installs the plugin with the given fixed id on a client whose mock engine records each
     * request's correlation header and answers OK. It then sends two requests and returns their
     * headers in order, with null for a request that had none.
     */
    private fun sentIds(fixed: String?): List<String?> {
        val ids = mutableListOf<String?>()
        val client = HttpClient(MockEngine { request ->
            ids += request.headers[HttpHeaders.XCorrelationId]
            respondOk()
        }) {
            install(CorrelationId) { fixedCorrelationId = fixed }
        }
        runBlocking {
            client.get("https://example.invalid/a")
            client.get("https://example.invalid/b")
        }
        return ids
    }

    @Test
    fun everyRequestCarriesTheFixedIdOrItsOwnGeneratedOne() {
        assertEquals(listOf("fixed-1", "fixed-1"), sentIds("fixed-1"))
        val generated = sentIds(null)
        assertEquals(2, generated.filterNotNull().size)
        assertNotEquals(generated[0], generated[1])
    }
}
