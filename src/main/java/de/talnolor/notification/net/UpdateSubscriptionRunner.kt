package de.talnolor.notification.net

import de.talnolor.app.AppEvents

suspend fun updateSubscriptionRunner (listener: RequestListener, pushSync: PushSync, abo: String) {
    try {
        listener.onStart()
        pushSync.syncSingleAbo(abo)
        listener.onSuccess2()
    } catch (e: Exception) {
        listener.onError(e.message)
    }

    // Posted after success and after a caught error alike.
    AppEvents.INSTANCE.postEmptyEvent()
}
