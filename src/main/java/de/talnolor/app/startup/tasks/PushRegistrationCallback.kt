/*
 * Reacts to a push sync request only on success, by posting an empty app event; start and error
 * are ignored.
 */
package de.talnolor.app.startup.tasks

import de.talnolor.app.AppEvents
import de.talnolor.notification.net.RequestListener

class PushRegistrationCallback : RequestListener {
    override fun onStart() {}
    override fun onError(errormessage: CharSequence) {}
    override fun onSuccess2() {
        AppEvents.INSTANCE.postEmptyEvent()
    }
}
