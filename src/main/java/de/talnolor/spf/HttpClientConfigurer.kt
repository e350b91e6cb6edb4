/*
 * Sets up a Ktor client config by installing the HTTP response cache and JSON content negotiation
 * whose parser ignores unknown keys, so extra response fields do not fail decoding.
 */
package de.talnolor.spf

import io.ktor.client.HttpClientConfig
import io.ktor.client.engine.HttpClientEngineConfig
import io.ktor.client.plugins.cache.HttpCache
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.serialization.kotlinx.json.json
import kotlinx.serialization.json.Json

object HttpClientConfigurer {

    fun <T : HttpClientEngineConfig> configure(httpClientConfig: HttpClientConfig<T>) {
        httpClientConfig.install(HttpCache)
        httpClientConfig.install(ContentNegotiation) {
            json(Json { ignoreUnknownKeys = true })
        }
    }
}
