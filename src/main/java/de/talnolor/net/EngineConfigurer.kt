/*
 * Installs the pinning hostname verifier hook on the Android engine, and skips this when the
 * holder returns no application context.
 */
package de.talnolor.net

import io.ktor.client.engine.android.AndroidEngineConfig

object EngineConfigurer : (AndroidEngineConfig) -> Unit {
    override fun invoke(config: AndroidEngineConfig) {
        val context = HttpClientHolder.appContext()

        if (context != null)
            config.sslManager = PinnedHostnameVerifierInstaller(context)
    }
}
