package de.talnolor.net

import io.ktor.client.plugins.HttpRedirect

/**
 * Holds no state, so one instance can configure any number of clients.
 */
object HttpRedirectDisabler : (HttpRedirect.Config) -> Unit {
    override fun invoke(config: HttpRedirect.Config) {
        config.allowHttpsDowngrade = false
    }
}
