/*
 * Routes a Ktor client's logging plugin into the owning CiboHttpClient's logger, so every message
 * the plugin emits is written there at warning level, whatever the message says.
 */
package net.belteria.cibo.http

import io.ktor.client.plugins.logging.LogLevel
import io.ktor.client.plugins.logging.Logger
import io.ktor.client.plugins.logging.LoggingConfig

internal class LoggingConfigurer(private val client: CiboHttpClient) {
    fun configure(config: LoggingConfig) {
        config.logger = object : Logger {
            override fun log(message: String) {
                client.logger.warn { message }
            }
        }
        // INFO logs the call summary only, without headers or bodies.
        config.level = LogLevel.INFO
    }
}
