/*
 * Leaves the client configuration unchanged, for places where a setup block is required.
 */
package de.talnolor.net

import io.ktor.client.HttpClientConfig

internal object EmptyClientConfigurer : (HttpClientConfig<*>) -> Unit {
    override fun invoke(config: HttpClientConfig<*>) = Unit
}
