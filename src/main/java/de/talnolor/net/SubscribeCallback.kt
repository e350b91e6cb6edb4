package de.talnolor.net

import android.content.Context
import de.talnolor.data.PushAbo
import de.talnolor.net.hci.HciFactory
import de.talnolor.net.hci.TalnolorNetworkClient
import de.talnolor.notification.registration.PushRegistrationHandler
import de.talnolor.notification.storage.ChannelDatabase

/**
 * Creates or updates the abo on the push server with its subscribed channels. The id the server
 * returns is set on the abo, which the caller then stores.
 */
class SubscribeCallback(
    private val context: Context,
    private val abo: PushAbo,
    private var userId: String
) : TalnolorSubscriptionRequest.SafeRequest<String> {

    // A re-registration may have given the user a new id.
    override fun run() {
        userId = PushRegistrationHandler.instance.getUserId(context)
    }

    override suspend fun invokeAsync(): String {
        val handler = HciFactory.createHandlerS(context)
        val channels = ChannelDatabase.loadChannels(context, abo.subscribedChannelIds)
        val request = handler.saveAbo(userId, abo, channels)
        val id = handler.parser.requireResultString(TalnolorNetworkClient(context).request(request))
        abo.id = id
        return id
    }
}
