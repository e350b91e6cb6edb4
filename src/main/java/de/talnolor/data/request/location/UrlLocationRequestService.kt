/*
 * Fetches locations from a given URL while blocking the caller. UrlCommunicator sends a GET
 * through the shared HTTP client, parseResult turns the body bytes into an HCIResult, and
 * LocationParser2 converts that into locations. getLocations never returns null: a null result or
 * any exception, including a rethrown network error, ends in an empty LinkedList.
 */
package de.talnolor.data.request.location

import android.content.Context
import de.talnolor.data.Location
import de.talnolor.hci.model.HCIResult
import de.talnolor.hci.parser.LocationParser2
import de.talnolor.net.HttpClientHolder
import de.talnolor.net.hci.TalnolorNetworkClient
import de.talnolor.net.hci.isNetworkError
import io.ktor.client.call.body
import io.ktor.client.request.prepareGet
import java.util.LinkedList
import java.util.concurrent.CancellationException
import kotlinx.coroutines.runBlocking

object UrlLocationRequestService {
    @JvmStatic
    fun getLocations(context: Context, url: String): List<Location> {
        return try {
            runBlocking {
                UrlCommunicator(context).executeRequest(url)?.let { result ->
                    LocationParser2().parseLocations(result, true)
                }
            }
        } catch (e: Exception) {
            if (e is InterruptedException) {
                // Catching InterruptedException clears the thread's interrupt flag, so it is set
                // again here for code further up the stack to see.
                Thread.currentThread().interrupt()
            }
            null
        } ?: LinkedList()
    }

    class UrlCommunicator(context: Context) : TalnolorNetworkClient(context) {
        // Network errors and cancellation are rethrown, any other failure yields null
        suspend fun executeRequest(url: String): HCIResult? = try {
            HttpClientHolder.getClient()
                .prepareGet(url) {
                    configureRequest(this)
                }.execute()
                .body<ByteArray>()
                .let { parseResult(it, url) }
        } catch (e: Exception) {
            if (e.isNetworkError() || e is CancellationException) throw e
            else null
        }
    }
}
