/*
 * Shared update flow for a home screen widget bound to one set of request parameters. update first
 * pushes a loading state and wires taps: the content opens the app with the serialized parameters,
 * the top bar sends a refresh broadcast. The subclass then fills the content, and the finished
 * views are pushed. Subclasses supply the layout, the source id, the content and an offline data
 * check, and may lower minNextTime through getNextTime so the caller knows when to update next.
 */
package de.talnolor.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;

import de.talnolor.android.TalnolorWidgetProvider;
import de.talnolor.android.R;
import de.talnolor.app.TalnolorConfig;
import de.talnolor.data.ConnectionHolder;
import de.talnolor.data.DataUtils;
import de.talnolor.data.MyCalendar;
import de.talnolor.data.StationTable;
import de.talnolor.data.request.TalnolorRequestParams;
import de.talnolor.main.TalnolorApp;
import de.talnolor.tracking.Webbug;

import java.util.Calendar;

public abstract class WidgetUpdater<RP extends TalnolorRequestParams> {
    protected final Context context;
    protected final int id;
    private final AppWidgetManager appWidgetManager;
    protected final RP requestParams;
    /**
     * Set by a subclass when it fetched data online during this update; read by the update job.
     */
    protected boolean updateOnlineTime;
    /**
     * Suggested next update time in epoch milliseconds; update resets it to the passed time.
     */
    protected long minNextTime;


    public WidgetUpdater(Context context, int id, RP requestParams) {
        this.context = context;
        this.id = id;
        this.requestParams = requestParams;
        this.updateOnlineTime = false;

        appWidgetManager = AppWidgetManager.getInstance(context);
    }

    protected abstract void updateContent(RemoteViews updateViews);

    protected abstract int getLayoutId();

    protected abstract int getShortcutId();

    protected abstract boolean isOfflineDataAvailable();

    public long getMinNextTime() {
        return minNextTime;
    }

    public boolean isUpdateOnlineTime() {
        return updateOnlineTime;
    }

    public boolean update(long time) {
        minNextTime = time;

        // Offline data is checked only when the online widget is off; if there is none, an empty
        // state replaces the widget and false tells the caller not to take minNextTime.
        if (!TalnolorConfig.getInstance().isOnlineWidgetActivated() && !isOfflineDataAvailable()) {
            // Show empty view if no offline data available
            showEmptyState(appWidgetManager, id);
            return false;
        }

        RemoteViews updateViews = new RemoteViews(context.getPackageName(), getLayoutId());
        updateViews.setViewVisibility(de.talnolor.android.R.id.widget_top_update, View.INVISIBLE);
        updateViews.setViewVisibility(de.talnolor.android.R.id.widget_top_refresh, View.GONE);
        updateViews.setViewVisibility(de.talnolor.android.R.id.widget_top_progress, View.VISIBLE);

        // The first push shows the progress indicator while updateContent runs.
        appWidgetManager.updateAppWidget(id, updateViews);

        Intent i = new Intent(Intent.ACTION_MAIN);
        i.setClass(context, TalnolorApp.class);

        Bundle extras = new Bundle();
        extras.putInt("de.talnolor.android.source", getShortcutId());
        extras.putString("de.talnolor.android.requestdata", requestParams.serialize());
        extras.putBoolean("de.talnolor.android.time", true);
        extras.putBoolean("de.talnolor.android.search", true);
        i.putExtras(extras);

        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

        // The widget id is the request code, so each widget gets its own PendingIntent, and
        // FLAG_CANCEL_CURRENT replaces one left from an earlier update.
        updateViews.setOnClickPendingIntent(de.talnolor.android.R.id.widget_member_layout,
                PendingIntent.getActivity(context, id, i, PendingIntent.FLAG_CANCEL_CURRENT));

        // A tap on the top bar sends the widget.online broadcast with this widget id to
        // TalnolorWidgetProvider.
        Intent refresh = new Intent("widget.online");
        refresh.setClass(context, TalnolorWidgetProvider.class);
        refresh.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        PendingIntent pIntentRefresh = PendingIntent
                .getBroadcast(context, id, refresh, PendingIntent.FLAG_CANCEL_CURRENT);

        updateViews.setOnClickPendingIntent(de.talnolor.android.R.id.widget_top_layout, pIntentRefresh);

        updateContent(updateViews);

        // Progress is hidden and the update, refresh and location views are shown again before the
        // second push.
        updateViews.setViewVisibility(de.talnolor.android.R.id.widget_top_progress, View.GONE);
        updateViews.setViewVisibility(de.talnolor.android.R.id.widget_top_update, View.VISIBLE);
        updateViews.setViewVisibility(de.talnolor.android.R.id.widget_top_refresh, View.VISIBLE);
        updateViews.setViewVisibility(de.talnolor.android.R.id.widget_top_location, View.VISIBLE);

        appWidgetManager.updateAppWidget(id, updateViews);

        return true;
    }

    private void showEmptyState(AppWidgetManager appWidgetManager, int id) {
        RemoteViews updateViews;
        // Uses the connection layout whatever getLayoutId returns, with the top bar emptied and a
        // single empty view as content.
        updateViews = new RemoteViews(context.getPackageName(), R.layout.haf_widget_connection);

        updateViews.setViewVisibility(de.talnolor.android.R.id.widget_top_update, View.GONE);
        updateViews.setViewVisibility(de.talnolor.android.R.id.widget_top_location, View.INVISIBLE);
        updateViews.setTextViewText(de.talnolor.android.R.id.widget_top_location, " ");
        updateViews.setViewVisibility(de.talnolor.android.R.id.widget_top_refresh, View.GONE);
        updateViews.setViewVisibility(de.talnolor.android.R.id.widget_top_progress, View.GONE);

        updateViews.removeAllViews(de.talnolor.android.R.id.widget_member_layout);

        RemoteViews blockView = new RemoteViews(context.getPackageName(),
                de.talnolor.android.R.layout.haf_widget_empty_view);
        updateViews.addView(de.talnolor.android.R.id.widget_member_layout, blockView);
        appWidgetManager.updateAppWidget(id, updateViews);
    }

    /**
     * Returns the epoch time one minute after the departure of the entry DataUtils picks for now,
     * on today's date, or tomorrow if that has passed; only a ConnectionHolder or a StationTable
     * may be passed. Example: departure 1435 with now at 15:00 gives 14:36:00 tomorrow. Calendar
     * is lenient by default, so an hour of 25 rolls into the next day.
     */
    protected long getNextTime(Object obj) {
        int departureTime;
        if (obj instanceof ConnectionHolder) {
            ConnectionHolder con = (ConnectionHolder) obj;
            departureTime = con.getConnection(
                    DataUtils.getConnectionIndexForTime(con, new MyCalendar()))
                    .getDepartureStop().getDepartureTime();
        } else {
            StationTable tab = (StationTable) obj;
            departureTime = tab.get(
                    DataUtils.getStationTableIndexForTime(tab, new MyCalendar())).getStop()
                    .getDepartureTime();
        }
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, departureTime / 100);
        cal.set(Calendar.MINUTE, departureTime % 100);
        cal.add(Calendar.MINUTE, 1);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        if (cal.getTimeInMillis() < System.currentTimeMillis()) {
            cal.add(Calendar.DATE, 1);
        }
        return cal.getTimeInMillis();
    }

    /**
     * Hook through which subclasses report events to Webbug.
     */
    protected void trackEvent(String eventId) {
        Webbug.trackEvent(eventId);
    }

}
