package de.talnolor.net

import android.content.Context
import de.talnolor.utils.UserAgentUtils
import io.ktor.client.plugins.UserAgent

internal class UserAgentInstaller(private val context: Context) : (UserAgent.Config) -> Unit {
    override fun invoke(config: UserAgent.Config) {
        // Read on every invoke, so each configured client gets the current value.
        val userAgent = UserAgentUtils.getUserAgent(context)
        config.agent = userAgent
    }
}
