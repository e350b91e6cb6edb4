/*
 * Syncs one abo and reports start, success or error to the listener; cancellation is rethrown,
 * which also skips the empty app event posted afterwards.
 */
package de.talnolor.notification.net

import de.talnolor.app.AppEvents
import kotlin.coroutines.cancellation.CancellationException

suspend fun updateSubscriptionRunner (listener: RequestListener, pushSync: PushSync, abo: String) {
    try {
        listener.onStart()
        pushSync.syncSingleAbo(abo)
        listener.onSuccess2()
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        listener.onError(e.message)
    }

    AppEvents.INSTANCE.postEmptyEvent()
}
