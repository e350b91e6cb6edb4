/*
 * Switches a stored push channel on or off on the server. It loads the channel, sets its enabled
 * flag to the opposite of paused, builds an update request and returns the parser's result for the
 * reply.
 */
package de.talnolor.net

import android.content.Context
import de.talnolor.app.CodedException
import de.talnolor.common.R
import de.talnolor.net.hci.TalnolorNetworkClient
import de.talnolor.net.hci.HciFactory
import de.talnolor.notification.storage.ChannelDatabase

class PauseGlobalSubscription(
    private val channelId: String,
    private val context: Context,
    private val paused: Boolean
) : TalnolorSubscriptionRequest.SafeRequest<Boolean> {
    override suspend fun invokeAsync(): Boolean {
        // A missing channel aborts with code -4 and a localized error before any request is sent.
        val pushChannel = ChannelDatabase.loadPushChannel(channelId) ?: throw CodedException(
            -4,
            context.getString(R.string.haf_error_push_global_pause_failed)
        )
        pushChannel.isEnabled = !paused
        val handler = HciFactory.createHandlerS(context)
        val fc = handler.updateChannel(channelId, pushChannel)
        val client = TalnolorNetworkClient(context)
        return handler.parser.checkCancelResult(client.send(fc))
    }
}
