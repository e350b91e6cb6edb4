/*
 * Runs widget refreshes as background work through WorkManager. enqueue builds a one-time request
 * whose input carries a foreground flag and, optionally, a single widget id. doWork reads that
 * input back to choose the widgets and hands them to updateWidget. When WidgetUtils says a
 * foreground service is needed, the worker first promotes itself with a notification, and it
 * reports success even when the update throws.
 */
package de.talnolor.widget.services

import android.content.Context
import android.util.Log
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.ForegroundInfo
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import androidx.work.hasKeyWithValueOfType
import de.talnolor.android.TalnolorWidgetProvider
import de.talnolor.notification.service.NotificationHelper
import de.talnolor.utils.WidgetUtils
import de.talnolor.widget.updateWidget

class LegacyWidgetWorker(val context: Context, workerParameters: WorkerParameters) : CoroutineWorker(context, workerParameters) {
    override suspend fun doWork(): Result {
        Log.d("LegacyWidgetWorker", "worker $id does work")
        // With an "appWidgetId" input, only that widget is updated. Without it, every Talnolor widget
        // is updated.
        val widgetIds = if (inputData.hasKeyWithValueOfType<Int>("appWidgetId")) {
            // The default 0 is not reached here, because the key was just checked to hold an Int.
            intArrayOf(inputData.getInt("appWidgetId", 0))
        } else TalnolorWidgetProvider.getAllWidgetIds(context)

        // A missing flag reads as false, and the promotion to foreground happens before
        // updateWidget starts.
        if (WidgetUtils.isForegroundServiceNecessary(context, inputData.getBoolean("widget.foreground", false), false)) {
            setForeground(createForegroundInfo())
        }
        try {
            updateWidget(context, widgetIds)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Success is returned even after an exception, so WorkManager does not retry a failed
        // update.
        return Result.success()
    }

    private fun createForegroundInfo(): ForegroundInfo {
        val notificationId = NotificationHelper.nextNotificationId()
        val notification = NotificationHelper.createWidgetUpdateNotification(context)
        return ForegroundInfo(notificationId, notification)
    }

    companion object {
        @JvmStatic
        fun enqueue(context: Context, appWidgetId: Int?, forForeground: Boolean = false) {
            enqueueWorker(context, appWidgetId, forForeground)
        }

        internal fun createWorkRequest(appWidgetId: Int?, forForeground: Boolean) =
            OneTimeWorkRequestBuilder<LegacyWidgetWorker>()
                .setInputData(Data.Builder().apply {
                    putBoolean("widget.foreground", forForeground)
                    // A null id leaves the key out, which doWork reads as a request to update
                    // every widget.
                    appWidgetId?.let { putInt("appWidgetId", it) }
                }.build())
                .build()

        /**
         * Requests are enqueued without a unique name, so repeated calls queue separate workers.
         */
        internal fun enqueueWorker(context: Context, appWidgetId: Int?, forForeground: Boolean) {
            Log.d("LegacyWidgetWorker", "enqueueing worker for $appWidgetId")
            val workerRequest = createWorkRequest(appWidgetId, forForeground)
            WorkManager.getInstance(context)
                .enqueue(workerRequest)
        }
    }
}
