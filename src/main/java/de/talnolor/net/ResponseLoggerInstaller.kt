/*
 * Registers a response observer that records each finished call with the request logger. For every
 * response it gathers the URL, the method, the request's text body and the request headers, and
 * logs the request under a generated id. It then reads the response body as bytes and logs it with
 * the response headers under the same id, so both entries can be paired.
 */
package de.talnolor.net

import de.talnolor.utils.isDebug
import de.talnolor.utils.logger.RequestLogger
import io.ktor.client.call.body
import io.ktor.client.plugins.observer.ResponseObserverConfig
import io.ktor.client.statement.HttpResponse
import io.ktor.http.content.TextContent
import java.util.HashMap

object ResponseLoggerInstaller : (ResponseObserverConfig) -> Unit {
    override fun invoke(config: ResponseObserverConfig) {
        config.onResponse { response: HttpResponse ->
            val url = response.call.request.url.toString()
            val requestContent = response.call.request.content
            // Only TextContent yields a body string; any other request content is logged as null.
            val body = if (requestContent is TextContent) requestContent.text else null
            if (isDebug) {
                val method = response.call.request.method.value
                val bodyText = body ?: ""
                val message = "$method $url $bodyText"
            }
            // Request and response are only recorded while the request logger is switched on
            if (RequestLogger.getInstance().isEnabled()) {
                // This timestamp is taken when the response is observed, not when the request was
                // sent.
                val requestTime = System.currentTimeMillis()
                // The id joins the time and the thread id, for example time 1000 on thread 7 gives
                // 1000_7.
                val uuid = "${requestTime}_${Thread.currentThread().id}"
                // Copies the headers into a plain map from each name to all its values, the form
                // that logRequest takes.
                val requestHeader = HashMap<String, List<String>>()
                for ((key, value) in response.call.request.headers.entries()) {
                    requestHeader[key] = value
                }
                RequestLogger.getInstance().logRequest(
                    requestTime,
                    uuid,
                    url,
                    body,
                    response.call.request.method.value,
                    requestHeader
                )
                // Reads the whole response body into memory as a byte array.
                val responseData = response.body<ByteArray>()
                val responseHeader = HashMap<String, List<String>>()
                for ((key, value) in response.headers.entries()) {
                    responseHeader[key] = value
                }
                RequestLogger.getInstance().logResponse(uuid, responseData, responseHeader)
            }
        }
    }
}
