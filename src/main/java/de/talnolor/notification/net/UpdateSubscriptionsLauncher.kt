/*
 * Runs a full abo sync through PushSync's shared runner. Unless forced, it returns early while the
 * sync interval has not expired.
 */
package de.talnolor.notification.net

import java.util.concurrent.CancellationException

import de.talnolor.app.AppEvents

suspend fun updateSubscriptionsLauncher (force: Boolean, pushSync: PushSync, listener: RequestListener) {
    PushSync.sharedRunner.joinPreviousOrRun {
        if (!force && !pushSync.intervalExpired()) {
            return@joinPreviousOrRun
        }
        try {
            listener.onStart()
            pushSync.syncAllAbos()
            // The last-check timestamp is set only after syncAllAbos succeeds.
            pushSync.setLastTimeCheckTimestamp()
            listener.onSuccess2()
        } catch (e: Exception) {
            // Coroutine cancellation on the JVM is this same exception type, so it is rethrown
            // rather than reported.
            if (e is CancellationException) {
                throw e
            }
            listener.onError(e.message)
        }
        AppEvents.INSTANCE.postEmptyEvent()
    }
}
