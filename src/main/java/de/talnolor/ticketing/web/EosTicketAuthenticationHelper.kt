/*
 * Obtains EOS access tokens for a ticket web view, opening the EOS login screen when needed and
 * reporting failures to the screen through requestAuthCode. requestToken either asks the connector
 * for a token with this object as the callback, or parks the request id in companion state while
 * the login screen shows, or reports an error code. After login, checkLoginTrigger runs on
 * ON_RESUME or from onUserLoggedIn and retries the parked id without showing accounts. cancel
 * silences reports until the next requestToken.
 */
package de.talnolor.ticketing.web

import android.app.Activity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import de.talnolor.ticketing.AccessTokenCallback
import de.talnolor.ticketing.EosLoginEventListener
import de.talnolor.ticketing.TicketEosConnector
import de.talnolor.ticketing.TicketingManager
import de.talnolor.ticketing.TicketingManager.TicketingSystem

/**
 * Requests EOS access tokens for a ticket web view and reports the results back to `screen`,
 * while the requested ticketing provider component is referenced by `connector`.
 */
class EosTicketAuthenticationHelper internal constructor(context: Activity, screen: TicketWebScreen) : TicketAuthenticationHelper(context, screen), EosLoginEventListener, AccessTokenCallback {
    val connector: TicketEosConnector?
        get() = connectorLazy

    fun reportError(code: String, message: String?) {
        if (!suppressReports) {
            screen.requestAuthCode("eos_shop", pendingRequest, code, message)
        }
        // The parked id is cleared whether or not the report was suppressed, so later reports
        // carry a null id until a new request arrives.
        pendingRequest = null
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private fun checkLoginTrigger() {
        if (pendingLogin) { // This was us.

            // Regardless of what ensues, next time we want to start from null. :-)
            pendingLogin = false
            val co = connector
            if (co != null && co.isUserLoggedIn(context)) {
                val request = pendingRequest
                // The retry passes showAccounts false, so a login that is still missing reports
                // no_user instead of reopening the login screen. A cleared id or a cancelled
                // request ends in "error", which stays silent while suppressed.
                if (request != null && !suppressReports) requestToken(request, false) else reportError("error", null)
            } else {
                reportError("no_user", null)
            }
        }
    }

    override fun register() {
        super.register()
        val co = connector
        co?.addLoginEventListener(this)
    }

    override fun unregister() {
        super.unregister()
        val co = connector
        co?.removeLoginEventListener(this)
    }

    override fun requestToken(requestId: String, showAccounts: Boolean) {
        // A new request lifts any earlier cancel and becomes the id for later reports.
        suppressReports = false
        pendingRequest = requestId
        if (TicketingManager.isSystem(TicketingSystem.EOS)) {
            if (null == connector) {
                reportError("no_shop", null)
            } else {
                val co = connector
                if (co != null && co.isUserLoggedIn(context)) {
                    val co2 = connector
                    co2?.requestAccessToken(context, requestId, this)
                } else if (showAccounts) {
                    // Marks the login as ours, so checkLoginTrigger retries this request once the
                    // user returns.
                    pendingLogin = true
                    val co3 = connector
                    co3?.showLoginScreen(context, true)
                } else {
                    reportError("no_user", null)
                }
            }
        }
    }

    override fun cancel() {
        suppressReports = true
    }

    override fun onUserLoggedIn() {
        checkLoginTrigger()
    }

    override fun onUserLoggedOut() {
        // A logout reports no_user for any pending request.
        reportError("no_user", null)
    }

    companion object {
        /**
         * Companion fields, shared by all instances; suppressReports below belongs to each
         * instance.
         */
        private var pendingLogin = false
        private var pendingRequest: String? = null
    }

    private val connectorLazy by lazy {
        if (TicketingManager.isSystem(TicketingSystem.EOS)) TicketingManager.createProvider(TicketEosConnector::class.java) else null
    }

    // Set by cancel(); while set, results are not reported to the screen.
    private var suppressReports = false
}
