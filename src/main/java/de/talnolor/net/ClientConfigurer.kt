/*
 * Applies the engine setup and the shared holder's configuration before the caller's block, so the
 * block runs last and can override both.
 */
package de.talnolor.net

import io.ktor.client.HttpClientConfig
import io.ktor.client.engine.android.AndroidEngineConfig

class ClientConfigurer(
    private val block: (HttpClientConfig<*>) -> Unit
) : (HttpClientConfig<AndroidEngineConfig>) -> Unit {

    override operator fun invoke(config: HttpClientConfig<AndroidEngineConfig>) {
        config.engine(EngineConfigurer)
        HttpClientHolder.configure(config)
        block(config)
    }
}
