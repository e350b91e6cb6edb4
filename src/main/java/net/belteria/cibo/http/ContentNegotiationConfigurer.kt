/*
 * Registers the shared JSON settings with a Ktor client's content-negotiation plugin, so bodies
 * are converted with those settings.
 */
package net.belteria.cibo.http

import io.ktor.client.plugins.contentnegotiation.ContentNegotiationConfig
import io.ktor.serialization.kotlinx.json.json
import net.belteria.common.util.JsonConfig

object ContentNegotiationConfigurer {
    fun configure(config: ContentNegotiationConfig) {
        config.json(JsonConfig.json)
    }
}
