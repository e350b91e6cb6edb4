package de.talnolor.net

import android.content.Context
import de.talnolor.app.CodedException
import de.talnolor.common.R
import de.talnolor.net.hci.HciFactory
import de.talnolor.net.hci.TalnolorNetworkClient
import de.talnolor.notification.registration.PushRegistrationHandler
import de.talnolor.notification.storage.ChannelDatabase

/**
 * Subscribes the user's push channel to the feed at the given URL and returns the id of the new
 * subscription.
 */
class AddRssFeedCallback(
    private var userId: String,
    private val context: Context,
    private val url: String
) : TalnolorSubscriptionRequest.SafeRequest<String?> {

    // A re-registration may have given the user a new id.
    override fun run() {
        userId = PushRegistrationHandler.instance.getUserId(context)
    }

    override suspend fun invokeAsync(): String? {
        // The user's push channel is stored under the user id; without one there is nothing to
        // deliver the feed to.
        val channel = ChannelDatabase.loadPushChannel(userId)
            ?: throw CodedException(-4, context.getString(R.string.haf_error_push_not_set_up))
        val handler = HciFactory.createHandlerS(context)
        val request = handler.createFeedSubscription(userId, channel.id, url)
        return handler.parser.requireResultString(TalnolorNetworkClient(context).request(request))
    }
}
