package de.talnolor.notification.net

import de.talnolor.data.IntervalPushAbo
import de.talnolor.data.PushAbo
import de.talnolor.data.push.PushRepository

/**
 * Leaves in the list only the abos that the store does not already hold.
 */
class MergeAbosCollector(
    private val list: MutableList<PushAbo>,
    private val sync: PushSync
) {
    suspend operator fun invoke(pushStore: PushRepository) {
        val iterator = list.iterator()
        while (iterator.hasNext()) {
            val pushAbo = iterator.next()
            val existing = pushStore.getAbo(pushAbo.id)
            if (existing != null) {   // already present on device
                // Only status, channels and pause limit are copied; other stored fields stay as
                // they are.
                existing.status = pushAbo.status
                existing.subscribedChannelIds = pushAbo.subscribedChannelIds
                existing.pauseLimit = pushAbo.pauseLimit
                pushStore.saveAbo(existing)
                // Only interval abos are added to the abos that may be prolonged.
                if (pushAbo is IntervalPushAbo) {
                    sync.updatedIntervalAbos.add(pushAbo)
                }
                // we can remove it from the list
                iterator.remove()
            }
        }
    }

}
