/*
 * Deletes the push user: when a user id is stored and the device is registered on the server, its
 * abos and then the user are deleted remotely, after which local push data, RSS push state and the
 * stored user id are cleared, and an empty app event is posted at the end.
 */
package de.talnolor.notification.net

import android.text.TextUtils
import de.talnolor.app.AppEvents
import de.talnolor.app.CodedException
import de.talnolor.data.push.PushRepository
import de.talnolor.data.rss.RssRepository
import de.talnolor.net.TalnolorSubscriptionRequest
import de.talnolor.net.hci.recoverNetworkError
import de.talnolor.notification.registration.PushRegistrationHandler
import de.talnolor.utils.ErrorMessageFormatter

/**
 * @param listener the listener to update
 */
class DeleteUserTask(
    private val listener: RequestListener,
    private val sync: PushSync
) {

    suspend operator fun invoke() {
        listener.onStart()
        try {
            val handler = PushRegistrationHandler.instance
            // Without a user id or server registration the remote calls are skipped, yet local
            // data is still cleared.
            if (!TextUtils.isEmpty(handler.getUserId(sync.context)) && handler.isRegisteredOnServer(
                    sync.context
                )
            ) {
                TalnolorSubscriptionRequest.deleteAllAbos(sync.context)
                TalnolorSubscriptionRequest.deleteUser(sync.context)
            }
            PushRepository.run { clear() }
            RssRepository.instance.clearPush()
            handler.clearUserId(sync.context)
            listener.onSuccess2()
        } catch (e: CodedException) {
            listener.onError(ErrorMessageFormatter.formatErrorForOutput(sync.context, e))
        } catch (e: Exception) {
            // Non-coded exceptions are handed to recoverNetworkError with a block that reports a
            // formatted message.
            recoverNetworkError(e) {
                listener.onError(
                    ErrorMessageFormatter.formatErrorForOutput(
                        sync.context,
                        e
                    )
                )
            }
        }
        AppEvents.INSTANCE.postEmptyEvent()
    }
}
