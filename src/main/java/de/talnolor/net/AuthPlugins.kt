/*
 * Exposes one shared client plugin, built by BasicAuthPluginBuilder, through a static getter that
 * Java callers can use.
 */
package de.talnolor.net

import io.ktor.client.plugins.api.ClientPlugin
import io.ktor.client.plugins.api.createClientPlugin

object AuthPlugins {
    val AUTH_PLUGIN = createClientPlugin("AuthConfigPlugin", BasicAuthPluginBuilder)

    @JvmStatic
    fun getAuthPlugin(): ClientPlugin<Unit> {
        return AUTH_PLUGIN
    }
}
