/*
 * Adds HTTP Basic credentials from the app configuration to requests whose host matches the
 * configured auth URL. When that URL is missing or empty, no request hook is installed and no
 * request is changed.
 */
package de.talnolor.net

import android.util.Base64
import de.talnolor.app.MainConfig
import de.talnolor.utils.ConfigVariation
import io.ktor.client.plugins.api.ClientPluginBuilder

object BasicAuthPluginBuilder :
    (ClientPluginBuilder<Unit>) -> Unit {
    override fun invoke(builder: ClientPluginBuilder<Unit>) {
        val config = MainConfig.getInstance()
        val host = config.getString("BASE_AUTH_URL")?.takeIf { it.isNotEmpty() }
        if (host != null) {
            val userName = ConfigVariation.output(config.getString("BASE_AUTH_USER"))
            val password = ConfigVariation.output(config.getString("BASE_AUTH_PW"))
            val authHeader = "$userName:$password"
            val authValue =
                Base64.encodeToString(authHeader.toByteArray(Charsets.UTF_8), Base64.NO_WRAP)

            val authHost = host.substringAfter("://").substringBefore('/').substringBefore('?').substringBefore(':')
            builder.onRequest { context, _ ->
                if (context.url.host.equals(authHost, ignoreCase = true)) {
                    context.headers.append("Authorization", "Basic $authValue")
                }
            }
        }

    }
}
