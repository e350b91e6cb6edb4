/*
 * Applies the client's timeout to a Ktor client config, then hands the config to HttpClientHolder.
 */
package de.talnolor.net.hci

import de.talnolor.net.HttpClientHolder
import io.ktor.client.HttpClientConfig
import io.ktor.client.plugins.HttpTimeout

internal class ClientConfigLambda internal constructor(private val client: TalnolorNetworkClient) {
    fun configure(provideClient: HttpClientConfig<*>) {
        // Zero or less installs no timeout plugin; otherwise one value sets both the request and
        // socket timeouts.
        if (client.timeoutMillis() > 0) {
            @Suppress("DEPRECATION")
            provideClient.install(HttpTimeout) {
                requestTimeoutMillis = client.timeoutMillis()
                socketTimeoutMillis = client.timeoutMillis()
            }
        }

        HttpClientHolder.configure(provideClient)
    }
}
