/*
 * Ktor client plugin that sets an X-Correlation-Id header on each request in the State phase of
 * the request pipeline. prepare turns the Config block into the plugin instance, and install
 * registers the interceptor that reads from it.
 */
package de.talnolor.net

import io.ktor.client.HttpClient
import io.ktor.client.plugins.HttpClientPlugin
import io.ktor.client.request.HttpRequestPipeline
import io.ktor.client.request.header
import io.ktor.http.HttpHeaders
import io.ktor.util.AttributeKey
import java.util.UUID

class CorrelationId(
    private val correlationId: String?,
) {
    /**
     * Without a fixed id, each call returns a new random UUID, so every request carries a
     * different one. With a fixed id, all requests share it.
     */
    fun getOrGenerateId(): String = correlationId ?: UUID.randomUUID().toString()

    data class Config(var fixedCorrelationId: String? = null)

    companion object Plugin : HttpClientPlugin<Config, CorrelationId> {
        override val key = AttributeKey<CorrelationId>("CorrelationId")

        override fun prepare(block: Config.() -> Unit): CorrelationId {
            val config = Config().apply(block)
            return CorrelationId(correlationId = config.fixedCorrelationId)
        }

        override fun install(plugin: CorrelationId, scope: HttpClient) {
            scope.requestPipeline.intercept(HttpRequestPipeline.State) {
                context.header(
                    HttpHeaders.XCorrelationId,
                    plugin.getOrGenerateId()
                )
            }
        }
    }
}
