/*
 * Keeps one do-nothing work request pending in WorkManager. schedule enqueues it under a fixed
 * unique name, with a ten-year delay and a battery-not-low constraint, so a request stays queued
 * without ever running work.
 */
package de.talnolor.widget.services

import android.content.Context
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import java.util.concurrent.TimeUnit

class WidgetWorkaround(appContext: Context, params: WorkerParameters) : CoroutineWorker(appContext, params) {
    override suspend fun doWork(): Result {
        // The worker does nothing; only its presence in the queue matters.
        return Result.success()
    }

    companion object {
        @JvmStatic
        fun schedule(context: Context) {
            enqueueKeepAlive(context)
        }

        private fun enqueueKeepAlive(context: Context) {
            WorkManager.getInstance(context)
                .enqueueUniqueWork("de.talnolor.appWidgetWorkerKeepEnabled", ExistingWorkPolicy.KEEP,
                    OneTimeWorkRequestBuilder<WidgetWorkaround>()
                        .setInitialDelay(365 * 10L, TimeUnit.DAYS)
                        .setConstraints(Constraints.Builder()
                            // Make sure that the battery is not low before the work starts
                            .setRequiresBatteryNotLow(true)
                            .build())
                        .build()
                )
        }
    }
}
