/*
 * Runs TaxiBookingViewModel's order flow against a mock booking server on which the offer and
 * order calls succeed. The status call for order O1 then fails with 503. The test starts the order
 * and pumps the main looper until the view model publishes an error. It then checks that loading
 * has ended and that the error text names the failed status step.
 */
package de.talnolor.booking.viewmodel

import android.os.Looper
import de.talnolor.app.MainConfig
import de.talnolor.app.config.Config
import de.talnolor.booking.service.BookingService
import io.ktor.client.HttpClient
import io.ktor.client.engine.mock.MockEngine
import io.ktor.client.engine.mock.respond
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpStatusCode
import io.ktor.http.headersOf
import io.ktor.serialization.kotlinx.json.json
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.lang.reflect.Proxy
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class BookingViewModelTest {

    @Test
    fun orderWhoseStatusCannotBeFetchedEndsWithAnError() {
        // a configuration without keys: every setting takes its default
        MainConfig(Proxy.newProxyInstance(Config::class.java.classLoader, arrayOf(Config::class.java)) { _, method, args ->
            if (method.name == "containsKey") false else args[1]
        } as Config)
        // the booking server takes the order, then every status request fails, as when the device goes offline
        val type = headersOf(HttpHeaders.ContentType, "application/json")
        // Routes by path. The status route is keyed to O1, the order number that the order reply
        // returns.
        val client = HttpClient(MockEngine { request ->
            when (request.url.encodedPath) {
                "/v1/offer" -> respond("""{"offers":[{"serviceOffers":[{"id":"SO1"}]}]}""", HttpStatusCode.OK, type)
                "/v1/order" -> respond("""{"orderNumber":"O1"}""", HttpStatusCode.OK, type)
                "/v1/order/O1/status" -> respond("""{"errors":[]}""", HttpStatusCode.ServiceUnavailable, type)
                else -> respond("{}", HttpStatusCode.OK, type)
            }
        }) {
            // expectSuccess turns the 503 into an exception, which the view model must report as
            // an error.
            expectSuccess = true
            install(ContentNegotiation) { json(Json { ignoreUnknownKeys = true }) }
        }
        val booking = TaxiBookingViewModel(RuntimeEnvironment.getApplication(), BookingService(client, "https://booking.invalid") { "token-1" })
        booking.setBookingContext("taxi_deutschland@52.529,13.405")

        booking.performOrderRequest()
        // Runs at most 300 rounds. Each round advances the paused main looper by one second of
        // simulated time and sleeps 20 ms so background work can progress, for up to about 6
        // seconds of real waiting.
        for (i in 0 until 300) {
            if (booking.error.value != null) break
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            Thread.sleep(20)
        }

        // If the loop runs out without an error, these assertions fail rather than the loop
        // itself.
        assertEquals(false, booking.loading.value)
        assertEquals("Getting order status failed.", booking.error.value?.peek())
    }
}
