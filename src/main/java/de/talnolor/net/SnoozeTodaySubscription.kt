/*
 * Sends a snooze-for-today change for one interval subscription. It looks up the stored
 * subscription by aboId, loads its subscribed channels, builds the update request and returns the
 * parser's check of the reply.
 */
package de.talnolor.net

import android.content.Context
import de.talnolor.app.CodedException
import de.talnolor.common.R
import de.talnolor.data.IntervalPushAbo
import de.talnolor.data.push.PushRepository
import de.talnolor.net.hci.TalnolorNetworkClient
import de.talnolor.net.hci.HciFactory
import de.talnolor.notification.storage.ChannelDatabase

class SnoozeTodaySubscription(
    private val context: Context,
    private val subscriptionId: String,
    private val snoozed: Boolean,
    private val aboId: String
) : TalnolorSubscriptionRequest.SafeRequest<Boolean> {
    override suspend fun invokeAsync(): Boolean {
        // A null lookup aborts with code -4 and a localized error; a result of another type makes
        // the cast throw instead.
        val pushAbo: IntervalPushAbo = PushRepository.run(PauseSubscriptionAboLookup(aboId)) as IntervalPushAbo?
            ?: throw CodedException(
                -4,
                context.getString(R.string.haf_error_push_snooze_today_failed)
            )
        val channels = ChannelDatabase.loadChannels(context, pushAbo.subscribedChannelIds)
        val handler = HciFactory.createHandlerS(context)
        // A null channel list throws here, before any request is sent.
        val fc = handler.updateSnoozeState(subscriptionId, snoozed, pushAbo, channels!!)
        val client = TalnolorNetworkClient(context)
        return handler.parser.checkAboResult(client.send(fc))
    }
}
