package net.belteria.cibo.http

import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.serialization.kotlinx.json.json
import net.belteria.common.util.JsonConfig

object ContentNegotiationConfigurer {
    fun configure(config: ContentNegotiation.Config) {
        // Bodies are encoded and decoded with the JSON settings from JsonConfig.json().
        config.json(JsonConfig.json())
    }
}
