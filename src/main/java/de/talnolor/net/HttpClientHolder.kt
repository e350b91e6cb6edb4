package de.talnolor.net

import android.content.Context
import de.talnolor.data.TalnolorDataTypes
import io.ktor.client.HttpClient
import io.ktor.client.HttpClientConfig
import io.ktor.client.call.body
import io.ktor.client.engine.android.Android
import io.ktor.client.plugins.UserAgent
import io.ktor.client.plugins.cache.HttpCache
import io.ktor.client.plugins.defaultRequest
import io.ktor.client.plugins.observer.ResponseObserver
import io.ktor.client.request.header
import io.ktor.client.request.request
import io.ktor.client.request.setBody
import io.ktor.http.HttpMethod
import kotlinx.coroutines.runBlocking
import java.io.File

/**
 * Holds the app's HTTP client (Ktor, Android engine) and the configuration that every client of
 * the app shares: user agent, correlation id, response logging and, on request, the response
 * cache in the app's cache directory. [init] is called once by the Application.
 */
object HttpClientHolder {

    /** How a client uses the response cache. */
    enum class CacheBehaviour {
        /** Cached responses are used as their headers allow. */
        ENABLED,

        /** Cached responses are used only after the server confirmed them (max-age=0). */
        MUST_REVALIDATE,

        /** No response cache. */
        DISABLED
    }

    /** The holder itself, for callers that reach it as an instance. */
    @JvmStatic
    val instance: HttpClientHolder
        get() = this

    private var context: Context? = null
    private var client: HttpClient? = null

    @JvmStatic
    fun init(context: Context) {
        this.context = context.applicationContext
    }

    /** The application context, or null before [init]. */
    @JvmStatic
    fun appContext(): Context? = context

    /** Applies the configuration that every client shares. */
    @JvmStatic
    fun configure(config: HttpClientConfig<*>) {
        context?.let { config.install(UserAgent, UserAgentInstaller(it)) }
        config.install(CorrelationId, CorrelationIdConfigurer)
        config.install(ResponseObserver, ResponseLoggerInstaller)
    }

    /** Installs the response cache as [behaviour] says. */
    @JvmStatic
    fun applyCacheBehaviour(config: HttpClientConfig<*>, behaviour: CacheBehaviour) {
        val cacheDir = context?.let { File(it.cacheDir, "http") }
        if (behaviour == CacheBehaviour.DISABLED || cacheDir == null) return
        config.install(HttpCache, HttpCacheFileConfigurer(cacheDir))
        if (behaviour == CacheBehaviour.MUST_REVALIDATE) {
            config.defaultRequest { headers.apply(NoCacheHeadersConfigurer) }
        }
    }

    @JvmStatic
    fun configureCache(config: HttpClientConfig<*>, behaviour: CacheBehaviour) = applyCacheBehaviour(config, behaviour)

    /** A new client with the shared configuration and then [block]'s. */
    @JvmStatic
    fun createClient(block: HttpClientConfig<*>.() -> Unit = {}): HttpClient = HttpClient(Android, ClientConfigurer(block))

    /** The shared client, created on first use. */
    @JvmStatic
    @Synchronized
    fun getClient(): HttpClient = client ?: createClient().also { client = it }

    /** A client that shares the engine of the shared client, with [block] added to its configuration. */
    @JvmStatic
    fun provideClient(block: HttpClientConfig<*>.() -> Unit): HttpClient = getClient().config(block)

    /** Closes the shared client; the next use creates a new one (e.g. after the settings changed). */
    @JvmStatic
    @Synchronized
    fun reset() {
        client?.close()
        client = null
    }

    /** Sends a request and waits for the response body (for callers outside coroutines). */
    @JvmStatic
    fun request(url: String, method: TalnolorDataTypes.HttpMethod, headers: Map<String, String>?, body: String?): ByteArray =
        runBlocking {
            getClient().request(url) {
                this.method = if (method == TalnolorDataTypes.HttpMethod.POST) HttpMethod.Post else HttpMethod.Get
                headers?.forEach { (name, value) -> header(name, value) }
                if (body != null) setBody(body)
            }.body()
        }
}
