package de.talnolor.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.RemoteViews
import androidx.annotation.LayoutRes
import androidx.core.os.bundleOf
import de.talnolor.android.TalnolorWidgetProvider
import de.talnolor.android.R
import de.talnolor.data.ConnectionList
import de.talnolor.data.ConnectionUtils
import de.talnolor.data.DateTimeValue
import de.talnolor.data.StopList
import de.talnolor.data.request.BaseRequest
import de.talnolor.main.TalnolorApp
import de.talnolor.tracking.Webbug
import java.util.Calendar

abstract class WidgetUpdater<RP : BaseRequest>(
        val context: Context,
        val appWidgetId: Int,
        val requestParams: RP
) {

    protected val appWidgetManager: AppWidgetManager = AppWidgetManager.getInstance(context)

    // time at which the widget is planned to be updated
    var updateTime = 0L
    // is an update currently running
    var updating = false

    /**
     * Return id for the layout that should be used
     */
    @LayoutRes
    abstract fun getLayoutId(): Int

    abstract fun getSourceId(): Int

    /**
     * Method for loading new data and setting it to the RemoteViews.
     *
     * @param views the views to set the data to
     */
    abstract suspend fun loadData(views: RemoteViews)

    /**
     * Time that the widget should be updated.
     */
    fun computeUpdateTime(data: Any): Long {
        // The data must be a ConnectionList or a StopList. Anything else fails the cast below with
        // a ClassCastException.
        val time: Int = if (data is ConnectionList) {
            data.getConnection(ConnectionUtils.indexAfter(data, DateTimeValue())).origin.departureTime
        } else {
            val departures = data as StopList
            departures[ConnectionUtils.indexOfStop(departures, DateTimeValue())].getStop().departureTime
        }
        val updateTime = DateTimeValue()
        // The departure time is an HHMM integer. For example, 1437 gives hour 14 and minute 37.
        // After the next steps the update time is 14:38:00.000 today.
        updateTime.setField(Calendar.HOUR_OF_DAY, time / 100)
        updateTime.setField(Calendar.MINUTE, time % 100)
        updateTime.plusMinutes2(1)
        updateTime.setField(Calendar.SECOND, 0)
        updateTime.setField(Calendar.MILLISECOND, 0)

        // if the time was yesterday, or before now, plus one day
        if (updateTime.toEpochMillis() < System.currentTimeMillis()) {
            updateTime.plusDays2(1)
        }

        return updateTime.toEpochMillis()
    }

    abstract fun reset()

    fun track(event: String?) {
        Webbug.trackEvent(event)
    }

    suspend fun update(updateTime: Long): Boolean {
        // This stores the planned update time before any loading, so it is set even while this
        // update is still running.
        this.updateTime = updateTime

        val views = RemoteViews(context.packageName, getLayoutId())

        // This shows the progress state and pushes it at once, so the widget shows loading while
        // loadData runs.
        views.setViewVisibility(R.id.widget_top_update, View.INVISIBLE)
        views.setViewVisibility(R.id.widget_top_refresh, View.GONE)
        views.setViewVisibility(R.id.widget_top_progress, View.VISIBLE)

        appWidgetManager.updateAppWidget(appWidgetId, views)

        // this intent will be started if the user taps on the widgets whole content
        val onClickIntent = Intent(Intent.ACTION_MAIN)
                .setClass(context, TalnolorApp::class.java)
                .putExtras(bundleOf(
                        "de.talnolor.android.source" to getSourceId(),
                        "de.talnolor.android.requestdata" to requestParams.serialize2(),
                        "de.talnolor.android.time" to true,
                        "de.talnolor.android.search" to true
                ))
                .addFlags(// just use existing Talnolor task
                        Intent.FLAG_ACTIVITY_NEW_TASK
                                // bring the activity to foreground, if it was not there, but close the rest of the stack
                                or Intent.FLAG_ACTIVITY_CLEAR_TOP
                                // remove this activity from recents
                                or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                )
        // The request code is the widget id, so each widget gets its own PendingIntent.
        // FLAG_CANCEL_CURRENT replaces an older one, so the extras stay current.
        val pendingOnClickIntent = PendingIntent.getActivity(
                context,
                appWidgetId, // it is important that every widget has its own id, otherwise the extras are mixed up
                onClickIntent,
                PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        views.setOnClickPendingIntent(R.id.widget_member_layout, pendingOnClickIntent)

        // tapping the top area triggers an update
        val onUpdateClickIntent = Intent("widget.online")
                .setClass(context, TalnolorWidgetProvider::class.java)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
        val pendingOnUpdateClickIntent = PendingIntent.getBroadcast(
                context,
                appWidgetId, // it is important that every widget has its own id
                onUpdateClickIntent,
                PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        views.setOnClickPendingIntent(R.id.widget_top_layout, pendingOnUpdateClickIntent)

        // loadData fills the same views. Both click handlers set above stay in place for the final
        // commit.
        loadData(views)

        views.setViewVisibility(R.id.widget_top_progress, View.GONE)
        views.setViewVisibility(R.id.widget_top_update, View.VISIBLE)
        views.setViewVisibility(R.id.widget_top_refresh, View.VISIBLE)
        views.setViewVisibility(R.id.widget_top_location, View.VISIBLE)

        // commit the RemoteViews to the widget
        appWidgetManager.updateAppWidget(appWidgetId, views)

        return true
    }
}
