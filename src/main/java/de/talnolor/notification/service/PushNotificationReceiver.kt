/*
 * Handles taps on push notification actions: it first dismisses the notification whose id came
 * with the intent, and then, for the pause-today action, hands the subscription id to a one-time
 * WorkManager job. That job's worker reads the id back from its input data and asks
 * PushPauseManager to pause the subscription.
 */
package de.talnolor.notification.service

import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import de.talnolor.data.PushAbo
import de.talnolor.notification.net.PushPauseManager

class PushNotificationReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // The notification is cancelled before the action is checked, so it is dismissed for every
        // action. A missing extra gives -1.
        cancelNotification(context, intent.getIntExtra("notification_id", -1))
        when (intent.action) {
            PAUSE_NOTIFICATION_TODAY_ACTION -> enqueuePauseWork(context, intent.getStringExtra(PushAbo.INTENT_EXTRA_SID))
            else -> "Unknown intent action: ${intent.action}"
        }
    }

    fun cancelNotification(context: Context, id: Int) {
        try {
            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.cancel(id)
        } catch (e: java.lang.Exception) {
        }
    }

    fun enqueuePauseWork(context: Context, sid: String?) {
        val workData = Data.Builder()
            .putString(PushAbo.INTENT_EXTRA_SID, sid)
            .build()

        val pauseWorkRequest = OneTimeWorkRequestBuilder<PauseSubscriptionWorker>()
            .setInputData(workData)
            .build()

        // The pause runs in the worker rather than in onReceive, so it can go on after this
        // receiver returns.
        WorkManager.getInstance(context).enqueue(pauseWorkRequest)
    }

    class PauseSubscriptionWorker(private val context: Context, workerParams: WorkerParameters) :
        CoroutineWorker(context, workerParams) {

        override suspend fun doWork(): Result {
            // If the intent had no sid, the job fails at once and pause is not called.
            val sid = inputData.getString(PushAbo.INTENT_EXTRA_SID) ?: return Result.failure()
            val pauseResult = PushPauseManager(context).pause(true, sid)

            // Only a Success result counts as done. Any other pause result fails the job without a
            // retry.
            return when (pauseResult) {
                is PushPauseManager.PauseResult.Success -> Result.success()
                else -> Result.failure()
            }
        }
    }

    companion object {
        private const val PAUSE_NOTIFICATION_TODAY_ACTION =
            "de.talnolor.notification.NotificationAction.PAUSE_NOTIFICATION_TODAY"
    }
}
