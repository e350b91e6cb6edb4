/*
 * Registers a user and its device channel at the push server and mirrors the result locally.
 * changeRegistrationOnServer turns any failure into false. Without a user id, a new user is
 * created and its id stored, one channel is created, and that channel becomes the whole local
 * channel list. With a user id, the user is updated first, then the server's channels are fetched,
 * the locally stored channel is matched against them, and the match is updated with the new token
 * or a new channel is created. The list that results replaces the local channel store.
 */
package de.talnolor.notification.registration

import android.content.Context
import de.talnolor.data.Alert
import de.talnolor.data.push.PushRepository
import de.talnolor.net.TalnolorSubscriptionRequest
import de.talnolor.notification.storage.ChannelDatabase

/**
 * [PushRegistrationHandler] that registers users and channels at the push server.
 */
class SimplePushRegistrationHandler : PushRegistrationHandler() {

    override suspend fun changeRegistrationOnServer(context: Context?, userId: String?, token: String?, enabled: Boolean): Boolean {
        return try {
            // A null context or token fails the !! checks, and the NullPointerException is caught
            // below, so the call returns false.
            performRegistration(context!!, userId, token!!, enabled)
        } catch (e: Exception) {
            false
        }
    }

    override fun getServerRegistrationId(context: Context): String {
        return C2dmRegistrationStore.getUserId(context)
    }

    /**
     * Tries three matches in order: the same id as the stored channel, then the only Android
     * device, then an Android device with the stored description. Example: two Android entries and
     * a stored id that is not in the list; singleOrNull yields null, so the description decides.
     */
    private fun findMatchingDevice(storedChannel: Alert?, list: List<Alert>): Alert? {
        var match = storedChannel?.id?.let { id -> list.firstOrNull { it.id == id } }

        // Otherwise use the Android device, if there is exactly one
        if (match == null) {
            match = list.singleOrNull { it.type == Alert.Platform.ANDROID }
        }

        // Otherwise match an Android device by its description
        if (match == null && storedChannel?.description != null) {
            return list.find { it.type == Alert.Platform.ANDROID && storedChannel.description == it.description }
        }

        return match
    }

    private suspend fun performRegistration(context: Context, userId: String?, token: String, enabled: Boolean): Boolean {

        // No user yet => initial registration
        if (userId.isNullOrEmpty()) {
            /**
             * NEW USER
             */
            val user = TalnolorSubscriptionRequest.createUser(context, enabled)
            // Store user id
            C2dmRegistrationStore.setUserId(context, user)

            val channel = TalnolorSubscriptionRequest.createChannel(context, user, token, enabled)

            // Store channel db
            val channels = ArrayList<Alert>()
            channels.add(channel)
            storeDevice(context, user, channel, channels)
            return true
        } else {
            /**
             * Existing user
             */

            // User status
            if (!TalnolorSubscriptionRequest.updateUser(context, userId, enabled)) return false

            // A mutable copy, so the matched entry can be swapped for the server's reply.
            val deviceList = TalnolorSubscriptionRequest.getChannels(context).toMutableList()
            val storedChannel = ChannelDatabase.loadPushChannel(userId)
            val match = findMatchingDevice(storedChannel, deviceList)
            val channel: Alert = if (match != null) {
                // Remove the matched channel from the list
                deviceList.remove(match)
                // Push token changed
                match.id = token
                // Carries the locally stored enabled flag onto the match before it is sent.
                storedChannel?.let {
                    match.isEnabled = storedChannel.isEnabled
                }

                // Update channel
                TalnolorSubscriptionRequest.updateChannel(context, userId, match, enabled)
            } else {
                // Create channel
                TalnolorSubscriptionRequest.createChannel(context, userId, token, enabled)
            }
            deviceList.add(channel)

            val id = channel.id
            updateChannels(id)
            storeDevice(context, userId, channel, deviceList)

            return true

        }
    }

    /**
     * The channel is saved under the user id before the complete list replaces the channel
     * database.
     */
    private fun storeDevice(context: Context?, userId: String, channel: Alert, list: List<Alert>) {
        // Store device with the user id
        ChannelDatabase.savePushChannel(userId, channel)
        // Store channel db
        ChannelDatabase.replaceChannels(context, list)

    }

    private fun updateChannels(channelId: String) {
        val list = ArrayList<String>()
        list.add(channelId)
        PushRepository.instance.unsubscribeChannels(list)
    }

    companion object
}
