/*
 * Saves a given list of push abos into the repository in one saveAll call.
 */
package de.talnolor.notification.net

import de.talnolor.data.PushAbo
import de.talnolor.data.push.PushRepository

class StoreNewAbosAction(
    private val abos: List<PushAbo>
) {

    suspend operator fun invoke(pushStore: PushRepository) {
        // store new abo
        pushStore.saveAll(abos)
    }
}
