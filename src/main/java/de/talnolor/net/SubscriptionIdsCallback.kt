package de.talnolor.net

import android.content.Context
import de.talnolor.hci.handler.SubscriptionRequestHandler
import de.talnolor.net.hci.TalnolorNetworkClient
import de.talnolor.notification.registration.PushRegistrationHandler

/**
 * Loads the ids of all subscriptions that the push server holds for the registered user.
 */
class SubscriptionIdsCallback(
    private val handler: SubscriptionRequestHandler,
    private val client: TalnolorNetworkClient,
    private val context: Context
) : TalnolorSubscriptionRequest.SafeRequest<List<String>> {

    override suspend fun invokeAsync(): List<String> {
        val request = handler.searchSubscriptions(PushRegistrationHandler.instance.getUserId(context))
        return handler.parser.parseResultIds(client.request(request))
    }
}
