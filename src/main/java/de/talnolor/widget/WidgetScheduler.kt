/*
 * Manages one alarm that broadcasts the "widget.extra" action to the widget provider.
 * scheduleUpdates sets it for the stored or default next search time when any widget has parseable
 * request data and updates are enabled, and cancels it otherwise. createPendingIntent builds the
 * same intent both for setting and for cancelling, so cancelAlarm removes the alarm that
 * scheduleUpdates set.
 */
package de.talnolor.widget

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import de.talnolor.android.TalnolorWidgetProvider
import de.talnolor.data.request.BaseRequest
import de.talnolor.storage.StorageFacade
import java.util.Date

object WidgetScheduler {
    @JvmStatic
    fun cancelAlarm(context: Context) {
        val alarm = context.getSystemService(Context.ALARM_SERVICE) as? AlarmManager
        alarm?.cancel(createPendingIntent(context))
    }

    /**
     * Schedules the next widget update alarm, or cancels it when no widget has data or updates are inactive.
     */
    @JvmStatic
    fun scheduleUpdates(context: Context) {
        var hasData = false
        val sp = context.getSharedPreferences("prefer", Context.MODE_PRIVATE)
        val widgetIds = TalnolorWidgetProvider.getAllWidgetIds(context)

        if (widgetIds.isNotEmpty()) {
            val widgetDataStorage = StorageFacade.getMap("widgetdata")
            // One widget whose stored data parses as a request is enough to keep the alarm.
            for (id in widgetIds) {
                val widgetData = widgetDataStorage.get(id.toString())
                if (BaseRequest.parse(widgetData) != null) {
                    hasData = true
                    break
                }
            }
        }

        val alarm = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        if (hasData &&
                sp.getBoolean("active", true) &&
                sp.getBoolean("screen", true)) {
            // The old alarm is cancelled before the new one is set; when only "screen" is off,
            // neither branch runs and an existing alarm stays.
            cancelAlarm(context)
            alarm[AlarmManager.RTC, getNextSearchTime(context)] = createPendingIntent(context)
            val d = Date(getNextSearchTime(context))
        }

        if (!sp.getBoolean("active", true) || !hasData) {
            cancelAlarm(context)
        }
    }

    fun getNextSearchTime(context: Context): Long {
        // The first search is in 5 minutes.
        val defaultTime = roundToMinute(System.currentTimeMillis() + 5 * 60 * 1000)
        val sp = context.getSharedPreferences("prefer", Context.MODE_PRIVATE)
        // A stored "nextsearch" value takes precedence over the default.
        return sp.getLong("nextsearch", defaultTime)
    }

    fun createPendingIntent(context: Context): PendingIntent {
        val intent = Intent(context, TalnolorWidgetProvider::class.java)
        intent.action = "widget.extra"
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE)
    }


    /**
     * Floors to a whole minute and adds one minute when that lands before now: with now at
     * 12:00:30, an input of 12:00:45 floors to 12:00:00, so 12:01:00 is returned.
     */
    fun roundToMinute(`in`: Long): Long {
        var rounded = `in`
        rounded = rounded / (60 * 1000) * (60 * 1000)
        return if (rounded < System.currentTimeMillis()) {
            rounded + 60 * 1000
        } else rounded
    }
}
