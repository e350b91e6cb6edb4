/*
 * Checks that HttpClientHolder.configure gives a new Ktor client the app's shared setup: a request
 * sent through a mock engine carries the app's User-Agent and a correlation id. Before the client
 * is built, the test sets up MainConfig, StorageFacade and HttpClientHolder with the Robolectric
 * application.
 */
package de.talnolor.net

import de.talnolor.app.MainConfig
import de.talnolor.app.config.Config
import de.talnolor.storage.StorageFacade
import de.talnolor.utils.UserAgentUtils
import io.ktor.client.HttpClient
import io.ktor.client.engine.mock.MockEngine
import io.ktor.client.engine.mock.respondOk
import io.ktor.client.request.HttpRequestData
import io.ktor.client.request.get
import io.ktor.http.HttpHeaders
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class HttpClientHolderTest {

    @Test
    fun sharedConfigurationSendsTheAppUserAgentAndACorrelationId() {
        // The Config proxy below answers containsKey with false and any other call with its second
        // argument, so a lookup made with a key and a default gets the default back. MainConfig is
        // constructed only for its effect; the instance is not kept.
        val context = RuntimeEnvironment.getApplication()
        // a configuration without keys: every setting takes its default
        MainConfig(Proxy.newProxyInstance(Config::class.java.classLoader, arrayOf(Config::class.java)) { _, method, args ->
            if (method.name == "containsKey") false else args[1]
        } as Config)
        StorageFacade.init(context)
        HttpClientHolder.init(context)
        val sent = mutableListOf<HttpRequestData>()
        // The builder block hands its configuration to HttpClientHolder.configure, so the headers
        // checked below come from the shared setup, not from Ktor defaults.
        val client = HttpClient(MockEngine { request ->
            sent += request
            respondOk()
        }) { HttpClientHolder.configure(this) }

        runBlocking { client.get("https://example.invalid/a") }

        // single() also fails unless exactly one request was sent.
        assertEquals(UserAgentUtils.getUserAgent(context), sent.single().headers[HttpHeaders.UserAgent])
        // Only presence is checked, because the id is generated.
        assertNotNull(sent.single().headers[HttpHeaders.XCorrelationId])
    }
}
