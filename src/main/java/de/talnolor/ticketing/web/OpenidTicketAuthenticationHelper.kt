package de.talnolor.ticketing.web

import android.app.Activity
import androidx.lifecycle.lifecycleScope
import de.talnolor.android.config.RuntimeConfig
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch

/**
 * Retrieves openid tokens as part of a user login either silently or by requesting a full login.
 *
 * @param activity      the context to use for this view
 * @param screen        the screen which receives the token
 */
class OpenidTicketAuthenticationHelper(activity: Activity, screen: TicketWebScreen) :
    TicketAuthenticationHelper(activity, screen) {
    /**
     * Holds only the most recent request; a second requestToken call replaces it, so cancel
     * reaches just the latest one.
     */
    private var job: Job? = null
    private val hostActivity = activity

    override fun cancel() {
        job?.cancel()
    }

    override fun requestToken(clientId: String, allowLogin: Boolean) {
        // Runs in the screen's lifecycle scope, so it stops when that lifecycle is destroyed. Each
        // branch ends in one requestAuthCode call unless cancelled.
        job = screen.lifecycleScope.launch {
            val result =
                sendFreshToken(clientId) // first try to get a fresh token without a login
            when {
                result -> return@launch
                // Without allowLogin, a missing token is reported as "no_user" and no login is
                // tried.
                !allowLogin -> screen.requestAuthCode(
                    "openid",
                    clientId,
                    "no_user",
                    null
                )
                // "error" is reported when the login flow still leaves no token.
                attemptLoginFlow(clientId) -> return@launch
                else -> screen.requestAuthCode(
                    "openid",
                    clientId,
                    "error",
                    null
                )
            }
        }
    }

    private suspend fun attemptLoginFlow(clientId: String): Boolean {
        // the configured login flow runs on the screen before a token is requested again
        (RuntimeConfig.provideConfig(hostActivity, "de.talnolor.auth.LOGIN") as (suspend TicketWebScreen.() -> Unit)?)
            ?.invoke(screen)
        // A missing login config skips straight to this second token lookup.
        return sendFreshToken(clientId)
    }

    private suspend fun sendFreshToken(clientId: String): Boolean {
        val token = RuntimeConfig.provideConfig(hostActivity, "de.talnolor.auth.TOKEN") as String?
        coroutineContext.ensureActive() // job was cancelled from the outside, do not proceed
        if (token == null) return false // provider didn't deliver a token, so the call has failed
        screen.requestAuthCode("openid", clientId, "token", token) // extra parameter with the token string
        return true
    }
}
