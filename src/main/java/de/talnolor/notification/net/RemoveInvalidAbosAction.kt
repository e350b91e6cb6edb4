package de.talnolor.notification.net

import de.talnolor.data.push.PushRepository

class RemoveInvalidAbosAction(
    private val channelIds: List<String>
) {

    suspend operator fun invoke(pushStore: PushRepository) {
        // remove all abos that were not synced from the server

        val toDeleteChannelIds = pushStore.channelIds

        // Each stored channel id missing from channelIds is deleted; an empty channelIds deletes
        // all.
        for (oldChannelId in toDeleteChannelIds) {
            if (!channelIds.contains(oldChannelId)) {
                pushStore.deleteAbo(oldChannelId)
            }
        }
    }
}
