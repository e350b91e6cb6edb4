/*
 * Deletes one push subscription: the listener is told of the start, an unsubscribe request goes
 * out with the stored user id, the local abo is removed, an empty app event is posted and success
 * is reported.
 */
package de.talnolor.notification.net

import de.talnolor.app.AppEvents
import de.talnolor.data.push.PushRepository
import de.talnolor.net.TalnolorSubscriptionRequest
import de.talnolor.net.hci.isNetworkError
import de.talnolor.notification.registration.PushRegistrationHandler
import de.talnolor.utils.ErrorMessageFormatter

/**
 * @param subscriptionId the subscription to delete
 */
internal class DeleteSubscriptionTask(
    private val listener: RequestListener,
    private val sync: PushSync,
    private val subscriptionId: String
) {

    suspend operator fun invoke() {
        try {
            listener.onStart()
            val handler = PushRegistrationHandler.instance
            val userId = handler.getUserId(sync.context)
            TalnolorSubscriptionRequest.unsubscribe(sync.context, userId, subscriptionId)
            // Reached only if the request did not throw, so a failed request keeps the local abo.
            PushRepository.run { deleteAbo(subscriptionId) }
            AppEvents.INSTANCE.postEmptyEvent()
            listener.onSuccess2()
        } catch (e: Exception) {
            // Network errors get a formatted message; other exceptions pass e.message, which may
            // be null.
            listener.onError(
                if (e.isNetworkError()) ErrorMessageFormatter.formatErrorForOutput(
                    sync.context,
                    e
                ) else e.message
            )
        }
    }
}
