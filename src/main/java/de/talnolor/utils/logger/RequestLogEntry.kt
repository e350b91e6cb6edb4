package de.talnolor.utils.logger

/**
 * One logged request with its response, as read back by a [RequestLogger].
 *
 * @property id the id under which the request was logged
 * @property time the time the request was sent, formatted for display
 * @property requestBody the body sent, null if there was none
 * @property httpMethod the HTTP method, e.g. GET
 * @property requestHeaders the headers sent (multiple values joined with ",")
 * @property response the body received, null if no response was logged
 * @property responseHeaders the headers received, null if no response was logged
 * @property url the address asked
 */
class RequestLogEntry(
    val id: String,
    val time: String,
    val requestBody: String?,
    val httpMethod: String,
    val requestHeaders: Map<String, String>?,
    val response: ByteArray?,
    val responseHeaders: Map<String, String>?,
    val url: String
)
