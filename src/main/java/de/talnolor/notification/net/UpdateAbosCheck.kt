/*
 * Reports whether the push repository holds at least one abo.
 */
package de.talnolor.notification.net

import de.talnolor.data.push.PushRepository

class UpdateAbosCheck {
    suspend operator fun invoke(pushStore: PushRepository): Boolean {
        return pushStore.hasAnyAbo()
    }
}
