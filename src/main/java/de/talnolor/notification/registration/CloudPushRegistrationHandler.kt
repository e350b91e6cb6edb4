package de.talnolor.notification.registration

import android.content.Context
import de.talnolor.app.AppEvents
import de.talnolor.cloud.CloudManager
import de.talnolor.net.TalnolorSubscriptionRequest
import de.talnolor.notification.net.PushSync
import de.talnolor.notification.net.RequestListener
import de.talnolor.notification.storage.ChannelDatabase

/**
 * [PushRegistrationHandler] for talnolor cloud services.
 *
 * The channel of the user is created with the current push token, or updated
 * if it is already known. The channel is stored locally for further updates.
 */
class CloudPushRegistrationHandler : PushRegistrationHandler() {

    /**
     * Without a user id there is no channel to address, so this returns false without contacting
     * the server.
     */
    override suspend fun changeRegistrationOnServer(context: Context?, userId: String?, token: String?, enabled: Boolean): Boolean {
        return if (userId.isNullOrEmpty()) {
            false
        } else {
            performRegistration(context!!, userId, token!!, enabled)
        }
    }

    override fun getServerRegistrationId(context: Context): String {
        // The channel is kept under the cloud user; without a login there is none (empty id).
        return CloudManager.getUserToken() ?: ""
    }

    private suspend fun createOrUpdateChannel(context: Context, userId: String, token: String, enabled: Boolean) {
        val channel = ChannelDatabase.loadPushChannel(userId)
        // create channel or update channel if device is already on this cloud
        val result = if (channel != null) {
            // Push token changed
            channel.id = token
            // update channel
            TalnolorSubscriptionRequest.updateChannel(context, userId, channel, enabled)
        } else {
            // Create channel
            TalnolorSubscriptionRequest.createChannel(context, userId, token, enabled)
        }
        // The server's result is stored under the user id, so the next call for this user takes
        // the update path.
        ChannelDatabase.savePushChannel(userId, result)
    }

    /**
     * Any exception while saving the channel or starting the sync becomes false. The sync result
     * does not affect the return value; it is reported only through SyncCallback.
     */
    private suspend fun performRegistration(context: Context, userId: String, token: String, enabled: Boolean): Boolean {
        return try {
            createOrUpdateChannel(context, userId, token, enabled)
            synchronize(context)
            true
        } catch (e: Exception) {
            e.message
            false
        }
    }

    /**
     * Synchronize alerts asynchronously
     *
     * @param context android context
     */
    private fun synchronize(context: Context) {
        PushSync(context).sync(SyncCallback(), true)
    }

    internal class SyncCallback : RequestListener {
        override fun onStart() {
        }

        /**
         * An empty event tells listeners that alerts may have changed after the sync.
         */
        override fun onSuccess2() {
            // Notify about changed alerts
            AppEvents.INSTANCE.postEmptyEvent()
        }

        override fun onError(errormessage: CharSequence?) {
            "Cloud push synchronization error: $errormessage"
        }
    }

    companion object
}
