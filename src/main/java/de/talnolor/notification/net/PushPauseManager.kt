/*
 * Pauses or resumes push notifications for one subscription or for all of them, on the IO
 * dispatcher, and reports the outcome as a PauseResult rather than throwing. doPause first asks
 * the server to change the pause, then setPushPauseEnd brings the locally stored resume date in
 * line with it. Coded, network and other errors become Failure messages, while coroutine
 * cancellation is passed on to the caller.
 */
package de.talnolor.notification.net

import android.content.Context
import de.talnolor.android.R
import de.talnolor.app.CodedException
import de.talnolor.data.push.PushRepository
import de.talnolor.net.TalnolorSubscriptionRequest
import de.talnolor.net.hci.isNetworkError
import de.talnolor.notification.registration.PushRegistrationHandler
import de.talnolor.utils.ErrorMessageFormatter
import de.talnolor.utils.Text
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.concurrent.CancellationException

class PushPauseManager(private val context: Context) {

    /**
     * Pauses the push messages for the given aboId
     *
     * @param toggle Whether to activate or deactivate the pause mode
     * @param aboId  The aboId to affect
     */
    suspend fun pause(toggle: Boolean, aboId: String): PauseResult = doPause(aboId, toggle, true)

    /**
     * Pauses the push messages for all aboIds/subscriptions
     *
     * @param toggle Whether to activate or deactivate the pause mode
     */
    suspend fun pauseAll(toggle: Boolean): PauseResult = doPause("", toggle, false)

    private suspend fun doPause(aboId: String, toggle: Boolean, isSingle: Boolean): PauseResult =
        withContext(Dispatchers.IO) {
            return@withContext try {
                val userId = PushRegistrationHandler.instance.getUserId(context)
                TalnolorSubscriptionRequest.pauseSubscription(context, userId, aboId, toggle, isSingle)
                setPushPauseEnd(aboId, toggle)
            } catch (e: Exception) {
                // Rethrown so that a cancelled caller stops here, instead of the cancellation
                // being reported to the user as a failed pause.
                if (e is CancellationException) throw e
                PauseResult.Failure(
                    when {
                        // The cases are checked in order, so a CodedException shows its own detail
                        // even if it would also count as a network error.
                        e is CodedException -> Text.FromString(e.detail)
                        e.isNetworkError() -> Text.FromString(ErrorMessageFormatter.formatErrorForOutput(context, e))
                        else -> Text.FromResource(R.string.haf_error_push_unknown)
                    }
                )
            }
        }

    /**
     * Set the next date for which subscription push notifications will resume (no end date = null)
     */
    private suspend fun setPushPauseEnd(aboId: String, toggle: Boolean): PauseResult =
        PushRepository.run {
            // If no subscription with this id is stored locally, there is no date to keep in sync,
            // so the server change alone counts as success.
            if (!hasAbo(aboId)) {
                return@run PauseResult.Success
            }
            if (!toggle) {
                // Resuming clears the stored date, and null means the subscription has no pause
                // end.
                updateAboDate(aboId, null)
                return@run PauseResult.Success
            }
            val aboIds = arrayListOf(aboId)
            val userId = PushRegistrationHandler.instance.getUserId(context)
            // When pausing, the server is asked for this subscription's details so that its pause
            // limit can be stored as the resume date.
            val details = TalnolorSubscriptionRequest.getSubscriptionDetails(context, userId, aboIds)
            val pushAbos = details.products
            val resultAboId = pushAbos.firstOrNull()
            // Fails when the server returns no product or the product has no limit, even though
            // the pause request itself succeeded; the stored date is then left unchanged.
            if (resultAboId?.pauseLimit == null) {
                return@run PauseResult.Failure(
                    Text.FromResource(R.string.haf_error_push_snooze_today_failed)
                )
            }
            updateAboDate(aboId, pushAbos[0]?.pauseLimit)
            return@run PauseResult.Success
        }

    sealed class PauseResult {
        class Failure(val message: Text) : PauseResult()
        object Success : PauseResult()
    }
}
