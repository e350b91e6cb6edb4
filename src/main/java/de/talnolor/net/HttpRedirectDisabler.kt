/*
 * Forbids following a redirect from HTTPS to plain HTTP and leaves all other redirect settings as
 * they are.
 */
package de.talnolor.net

import io.ktor.client.plugins.HttpRedirectConfig

object HttpRedirectDisabler : (HttpRedirectConfig) -> Unit {
    override fun invoke(config: HttpRedirectConfig) {
        config.allowHttpsDowngrade = false
    }
}
