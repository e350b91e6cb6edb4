package de.talnolor.net

import android.content.Context
import de.talnolor.data.SearchResult
import de.talnolor.net.hci.HciFactory
import de.talnolor.net.hci.TalnolorNetworkClient
import de.talnolor.notification.registration.PushRegistrationHandler
import de.talnolor.notification.storage.ChannelDatabase

/**
 * Loads the details of the given subscriptions: the abos, the feed subscriptions (name and id)
 * and the texts of the answer.
 */
class SubscriptionDetailsCallback(
    private var userId: String,
    private val context: Context,
    private val subIds: List<String>
) : TalnolorSubscriptionRequest.SafeRequest<SearchResult> {

    // A re-registration may have given the user a new id.
    override fun run() {
        userId = PushRegistrationHandler.instance.getUserId(context)
    }

    override suspend fun invokeAsync(): SearchResult {
        val handler = HciFactory.createHandlerS(context)
        // The user's push channel is stored under the user id.
        val channelId = ChannelDatabase.loadPushChannel(userId)?.id
        val response = TalnolorNetworkClient(context).request(handler.getAboDetails(userId, subIds, channelId))
        val parser = handler.parser
        return SearchResult(parser.parseAbosChecked(response), parser.parseChannelList(response), parser.wrapResponse(response))
    }
}
