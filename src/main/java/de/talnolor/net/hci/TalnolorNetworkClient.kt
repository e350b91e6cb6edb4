package de.talnolor.net.hci

import android.content.Context
import de.talnolor.app.InternetException
import de.talnolor.data.app.ServersideClientInfoStorage
import de.talnolor.data.app.ServersideClientInfo
import de.talnolor.data.json.TalnolorJson
import de.talnolor.data.request.CallbackRegistry
import de.talnolor.hci.model.HCIClientInfoCode
import de.talnolor.hci.model.HCIRequest
import de.talnolor.hci.model.HCIResult
import de.talnolor.net.HttpClientHolder
import de.talnolor.net.UrlBuilder
import de.talnolor.utils.EncryptionUtils
import de.talnolor.utils.isDeviceOnline
import de.talnolor.utils.isNetworkAvailable
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.contentType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.SerializationException

/**
 * Client for the timetable (HCI) server. A request is encoded as JSON, signed as HCI_VALIDATION
 * says (checksum, or mic and mac, from the HCI_CHECKSUM key by HciCommunicator's path) and posted
 * to the configured server (URL_HCI_SERVER + URL_HCI_DOCUMENT). The recorder and the cache mode
 * can answer from or write to recorded files.
 */
open class TalnolorNetworkClient(context: Context) {

    /** The values of the HCI_VALIDATION configuration (upper-cased). */
    enum class ValidationMode { NONE, CHECKSUM, MICMAC }

    private val context: Context = context.applicationContext
    private var timeout = 0L
    private var cacheMode = CallbackRegistry.CacheMode.OFF
    private var cacheName: String? = null

    /** Request timeout in milliseconds; zero or less means none. */
    fun setTimeout(millis: Long) {
        timeout = millis
    }

    internal fun timeoutMillis(): Long = timeout

    /** LOAD answers from the file recorded under [filename], STORE records each result under it. */
    fun setCacheMode(mode: CallbackRegistry.CacheMode, filename: String) {
        cacheMode = mode
        cacheName = filename
    }

    fun isOnline(): Boolean = context.isDeviceOnline()

    fun isNetworkAvailable(): Boolean = context.isNetworkAvailable()

    val isConnected: Boolean
        get() = isOnline()

    private fun target(): HciRecorder.RecordingTarget? =
        cacheName?.takeIf { cacheMode != CallbackRegistry.CacheMode.OFF }?.let { HciRecorder.RecordingTarget(it) }

    /** Sends [request] and returns the parsed result. */
    suspend fun send(request: HCIRequest): HCIResult = withContext(Dispatchers.IO) {
        if (cacheMode == CallbackRegistry.CacheMode.LOAD || HciRecorder.mode == HciRecorder.Mode.PLAYBACK) {
            return@withContext playbackCoroutine(target(), request, context)
        }
        val body = TalnolorJson.get().encodeToString(HCIRequest.serializer(), request)
        val url = buildUrl(body)
        val client = createClient()
        val result = parseResult(client.post(url) {
            configureRequest(this)
            setBody(body)
        }.body<ByteArray>(), url)
        if (cacheMode == CallbackRegistry.CacheMode.STORE || HciRecorder.mode == HciRecorder.Mode.RECORD) {
            recordCoroutine(target(), request, context, url, result)
        }
        result
    }

    suspend fun request(request: HCIRequest): HCIResult = send(request)

    suspend fun execute(request: HCIRequest): HCIResult = send(request)

    suspend fun sendRequest(request: HCIRequest): HCIResult = send(request)

    suspend fun performRequest(request: HCIRequest): HCIResult = send(request)

    private fun createClient(): HttpClient =
        HttpClientHolder.provideClient { ClientConfigLambda(this@TalnolorNetworkClient).configure(this) }

    /** Sets what every HCI request carries. */
    protected fun configureRequest(builder: HttpRequestBuilder) {
        builder.contentType(ContentType.Application.Json.withParameter("charset", "UTF-8"))
    }

    /** The configured server URL with the validation parameters for [body]. */
    private fun buildUrl(body: String): String {
        val builder: UrlBuilder = HciConfig.getUrlBuilder()
        when (HciConfig.getValidationMode()) {
            ValidationMode.CHECKSUM ->
                builder.addParameter("checksum", EncryptionUtils.md5(body + HciConfig.validationKey(HciConfig.getChecksum())))
            ValidationMode.MICMAC -> if (HciConfig.getVersionCode() >= 1.14) {
                val mic = EncryptionUtils.md5(body)
                builder.addParameter("mic", mic)
                builder.addParameter("mac", EncryptionUtils.md5(mic + HciConfig.validationKey(HciConfig.getChecksum())))
            }
            ValidationMode.NONE -> {}
        }
        return UrlBuilder.resolveUrl(context, builder.build())
    }

    /**
     * Parses a response body and updates the stored server-side client info. A body that is not a
     * result becomes InternetException 2908 with the page title (or the parser message).
     */
    fun parseResult(response: ByteArray, url: String): HCIResult {
        val text = String(response, Charsets.UTF_8)
        val result = try {
            TalnolorJson.get().decodeFromString(HCIResult.serializer(), text)
        } catch (e: SerializationException) {
            val title = TITLE_PATTERN.find(text)?.groupValues?.get(1)
            throw InternetException(2908, title ?: e.message, url)
        }
        ServersideClientInfoStorage.setCurrentClientInfo(context, clientInfo(result))
        return result
    }

    /** The server's verdict on this app version: VD denies, VH annotates, anything else is OK. */
    private fun clientInfo(result: HCIResult): ServersideClientInfo {
        val info = result.cInfo ?: return ServersideClientInfo(ServersideClientInfo.VersionState.OK, null, null)
        val state = when (info.code) {
            HCIClientInfoCode.VD -> ServersideClientInfo.VersionState.DENIED
            HCIClientInfoCode.VH -> ServersideClientInfo.VersionState.ANNOTATED
            else -> ServersideClientInfo.VersionState.OK
        }
        return ServersideClientInfo(state, info.msg, info.url)
    }

    companion object {
        private val TITLE_PATTERN = Regex("<title[^>]*>(.*?)</title>", setOf(RegexOption.IGNORE_CASE, RegexOption.MULTILINE, RegexOption.DOT_MATCHES_ALL))

        /** Loads the recorder configuration before HCI data is parsed. */
        @JvmStatic
        fun ensureInitialized() {
            HciRecorder.mode
        }
    }
}
