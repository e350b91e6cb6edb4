package de.talnolor.ticketing.web

import android.app.Activity

/**
 * Base Class for the retrieval of user login state.
 *
 * @param context       the context to use for this view
 * @param screen        the screen which receives the token
 */
abstract class TicketAuthenticationHelper(context: Activity, screen: TicketWebScreen) :
    TicketLifecycleObserver(context, screen) {
    /**
     * Requests the openid token for the given client from the app core.
     * Must be finished with a call to [TicketWebScreen.requestAuthCode]
     *
     * @param [clientId] The client for which the token should be generated.
     * @param [isInteractive] Whether a login should be attempted if the current user is logged out.
     */
    abstract fun requestToken(clientId: String, isInteractive: Boolean)

    /**
     * Cancels any currently running operations associated with [requestToken]
     */
    abstract fun cancel()
}
