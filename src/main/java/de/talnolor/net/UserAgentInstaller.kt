/*
 * Sets the client's User-Agent to the value UserAgentUtils builds from the context, computed each
 * time this config block runs.
 */
package de.talnolor.net

import android.content.Context
import de.talnolor.utils.UserAgentUtils
import io.ktor.client.plugins.UserAgentConfig

internal class UserAgentInstaller(private val context: Context) : (UserAgentConfig) -> Unit {
    override fun invoke(config: UserAgentConfig) {
        val userAgent = UserAgentUtils.getUserAgent(context)
        config.agent = userAgent
    }
}
