package de.talnolor.widget

import android.content.Context
import de.talnolor.data.request.BaseRequest
import de.talnolor.data.request.connection.ConnectionRequest
import de.talnolor.data.request.stationtable.StationTableRequest
import de.talnolor.storage.StorageFacade
import java.util.Date

/**
 * Create an WidgetUpdater using the passed widgets appWidgetId.
 */
fun createWidgetJob(context: Context, appWidgetId: Int): WidgetUpdater<*>? {
    // A negative id never has a stored request, so the store is not opened.
    if (appWidgetId < 0) return null
    val storage = StorageFacade.openStore("widgetdata")
    // A stored request of any other type yields null and that widget is skipped.
    return when (val request = BaseRequest.parse(storage.get(appWidgetId.toString()))) {
        is ConnectionRequest -> ConnectionWidgetUpdater(context, appWidgetId, request)
        is StationTableRequest -> StationTableWidgetUpdater(context, appWidgetId, request)
        else -> null
    }
}

/**
 * Create a widget updater by using the passed widgets appWidgetId and update imminently.
 */
fun runWidgetUpdate(c: Context, appWidgetId: Int) {
    val job = createWidgetJob(c, appWidgetId) ?: return

    // update the requested appWidget
    job.reset()
}

/**
 * Update all widgets identified by the array of appWidgetIds and schedule the next update.
 */
suspend fun updateWidget(context: Context, appWidgetIds: IntArray) {
    try {
        // Default next update is 5 minutes (300 000 ms) from now, used if no updater supplies a
        // time.
        var suggestedUpdateTime = WidgetScheduler.roundToMinute(System.currentTimeMillis() + 5 * 60 * 1000)
        Date(suggestedUpdateTime).toString().let {
            "Suggested update time: $it"
        }
        var onlineQueried = false
        val updaters = appWidgetIds.map {
            createWidgetJob(context, it)
        }.filterNotNull()
        for (updater in updaters) {
            if (updater.update(suggestedUpdateTime)) {
                "WidgetUpdateJob: widget ${updater.appWidgetId} updated.".let {
                }
                // Each successful updater overwrites the time, so the last one in id order wins.
                suggestedUpdateTime = updater.updateTime
                if (updater.updating) {
                    onlineQueried = true
                }
            }
        }
        suggestedUpdateTime = WidgetScheduler.roundToMinute(suggestedUpdateTime)
        Date(suggestedUpdateTime).toString().let {
            "Suggested update time: $it"
        }
        val prefs = context.getSharedPreferences("prefer", Context.MODE_PRIVATE)
        val edit = prefs.edit()
        edit.putLong("nextsearch", suggestedUpdateTime)
        // lastonline is written only when at least one updater went online.
        if (onlineQueried) {
            edit.putLong("lastonline", System.currentTimeMillis())
        }
        edit.apply()
    } catch (e: Exception) {
        // failed updates are ignored, the next update is scheduled in any case
    } finally {
        // Runs even after an exception, so updates stay scheduled when this pass fails.
        WidgetScheduler.scheduleUpdates(context)
    }
}

/**
 * Blocking form of [updateWidget], for the background services that update on their own thread.
 */
fun updateWidgetBlocking(context: Context, appWidgetIds: IntArray) = kotlinx.coroutines.runBlocking {
    updateWidget(context, appWidgetIds)
}
