package de.talnolor.net

import android.content.Context
import de.talnolor.data.Alert
import de.talnolor.hci.handler.SubscriptionRequestHandler
import de.talnolor.net.hci.TalnolorNetworkClient
import de.talnolor.notification.registration.PushRegistrationHandler

/**
 * Loads the channels that the push server holds for the registered user.
 */
class GetChannelsCallback(
    private val handler: SubscriptionRequestHandler,
    private val client: TalnolorNetworkClient,
    private val context: Context
) : TalnolorSubscriptionRequest.SafeRequest<List<Alert>> {

    override suspend fun invokeAsync(): List<Alert> {
        // The user id is read on every attempt, so a retry after re-registration uses the new one.
        val request = handler.getUserDetails(PushRegistrationHandler.instance.getUserId(context))
        return handler.parser.parseJourneyListResponse(client.request(request))
    }
}
