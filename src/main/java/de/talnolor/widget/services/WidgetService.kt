/*
 * Queues widget refreshes as background work and, when it runs, redraws the given widget ids or
 * all of the provider's widgets. enqueue stores the ids and a foreground flag under keys that
 * onHandleWork reads back, so those extra names must stay in sync.
 */
package de.talnolor.widget.services

import android.content.Context
import android.content.Intent
import androidx.core.app.JobIntentService
import de.talnolor.android.TalnolorWidgetProvider
import de.talnolor.utils.WidgetUtils
import de.talnolor.widget.updateWidget
import kotlinx.coroutines.runBlocking

class WidgetService : JobIntentService() {

    companion object {
        @JvmStatic
        fun start(context: Context) {
            enqueue(context)
        }

        @JvmStatic
        fun enqueue(context: Context, appWidgetId: IntArray? = null, insideForegroundService: Boolean = false) {
            try {
                val intent = Intent(context, WidgetService::class.java)
                intent.putExtra("appWidgetId", appWidgetId)
                intent.putExtra("widget.foreground", insideForegroundService)

                enqueueWork(context, WidgetService::class.java, 2345, intent)
            } catch (e: Exception) {
                // failures while enqueueing are ignored
            }
        }
    }

    public override fun onHandleWork(intent: Intent) {
        val appWidgetIds = intent.getIntArrayExtra("appWidgetId") ?: TalnolorWidgetProvider.getAllWidgetIds(this)

        // The requested flag is only one input; WidgetUtils makes the final decision.
        val insideForegroundService = WidgetUtils.isForegroundServiceNecessary(this, intent.getBooleanExtra("widget.foreground", false), false)

        if (insideForegroundService) WidgetUtils.startForeground(this)
        try {
            // runBlocking holds the worker thread until the update finishes, so the work does not
            // complete early.
            runBlocking { updateWidget(this@WidgetService, appWidgetIds) }
        } finally {
            // Running in finally ends foreground mode even when updateWidget throws.
            if (insideForegroundService) stopForeground(true)
        }
    }

}
