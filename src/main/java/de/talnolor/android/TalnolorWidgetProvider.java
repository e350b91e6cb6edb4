/*
 * Keeps the widget update schedule in step with widget, battery and screen state. Lifecycle
 * callbacks and broadcasts write the "active" and "screen" flags into the "prefer" preferences,
 * then either schedule updates or cancel the alarm through WidgetScheduler. Single refreshes are
 * queued with LegacyWidgetWorker. The static helpers collect the ids of all widgets of the three
 * provider classes.
 */
package de.talnolor.android;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import de.talnolor.widget.WidgetScheduler;
import de.talnolor.widget.WidgetUpdateJobKt;
import de.talnolor.widget.services.LegacyWidgetWorker;

import java.util.ArrayList;
import java.util.List;

public class TalnolorWidgetProvider extends AppWidgetProvider {

    /**
     * Liste der Widget-Klassen
     */
    public static final Class[] widgetClasses = {
            TalnolorWidgetProvider.class,
            de.talnolor.widget.services.TalnolorConnectionWidgetProvider.class,
            de.talnolor.widget.services.TalnolorStationWidgetProvider.class
    };

    /**
     * @return die AppWidgetIds der angelegten Widgets
     */
    public static int[] getAllWidgetIds(Context ctx) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(ctx);

        List<int[]> all = new ArrayList<>();
        // The result lists ids grouped by provider class, in the order of widgetClasses.
        for (Class widgetClass : widgetClasses) {
            // alle vorhandenen Widgets dieses Typs in Liste speichern
            all.add(appWidgetManager.getAppWidgetIds(new ComponentName(ctx, widgetClass)));
        }

        return concatIntArrays(all);
    }

    /**
     * Works in two passes: the first sums the lengths to size the array, the second copies in list
     * order. For example, [1,2], [] and [5] give [1,2,5], and an empty list gives an empty array.
     */
    public static int[] concatIntArrays(List<int[]> list) {
        int size = 0;
        for (int[] ints : list) {
            size += ints.length;
        }

        int[] res = new int[size];
        int i = 0;
        for (int[] ints : list) {
            for (int j : ints) {
                res[i++] = j;
            }
        }

        return res;
    }

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        // A change of size or options requeues only the affected widget.
        updateSingleWidget(context, appWidgetId);
    }

    @Override
    public void onDisabled(Context context) {
        setActiveState(context, false);
    }

    @Override
    public void onEnabled(Context context) {
        setActiveState(context, true);
        // Both calls write their flag and schedule updates.
        setScreenState(context, true);

        // reset next search time
        SharedPreferences prefs = context.getSharedPreferences("prefer", Context.MODE_PRIVATE);
        prefs.edit().putLong("nextsearch", 0).apply();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The base class runs first so that standard widget broadcasts still reach the on*
        // callbacks above.
        super.onReceive(context, intent);
        if (intent.getAction() != null) {
            // Battery events toggle the "active" flag and screen events toggle the "screen" flag;
            // each change either schedules updates or cancels the alarm.
            if (intent.getAction().equals(Intent.ACTION_BATTERY_LOW)) {
                setActiveState(context, false);
            } else if (intent.getAction().equals(Intent.ACTION_BATTERY_OKAY)) {
                setActiveState(context, true);
            } else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                setScreenState(context, false);
            } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                setScreenState(context, true);
            } else if (intent.getAction().equals("widget.extra")) {
                LegacyWidgetWorker.enqueue(context, null, false);
            } else if (intent.getAction().equals(AppWidgetManager.ACTION_APPWIDGET_DELETED)) {
                // A missing id arrives as -1 and is passed on unchanged.
                WidgetUpdateJobKt.runWidgetUpdate(context, intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
            } else if (intent.getAction().equals("widget.online")) {
                int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
                // Without a widget id nothing happens; otherwise the last-online time is reset to
                // 0 before the widget is requeued.
                if (appWidgetId != -1) {
                    clearLastOnline(context);
                    updateSingleWidget(context, appWidgetId);
                }
            } else {
                new StringBuilder().append("no intent handling possible: ").append(intent.getAction());
            }
        }
    }

    public final void clearLastOnline(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("prefer", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("lastonline", 0);
        editor.apply();
    }

    public final void setActiveState(Context context, boolean active) {
        // apply() updates the in-memory preferences at once and writes them to disk in the
        // background.
        savePreference(context, "active", active);
        if (active) {
            WidgetScheduler.scheduleUpdates(context);
        } else {
            WidgetScheduler.cancelAlarm(context);
        }
    }

    public final void setScreenState(Context context, boolean on) {
        savePreference(context, "screen", on);
        if (on) {
            WidgetScheduler.scheduleUpdates(context);
        } else {
            WidgetScheduler.cancelAlarm(context);
        }

    }

    public final void savePreference(Context context, String pref, boolean value) {
        SharedPreferences prefs = context.getSharedPreferences("prefer", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(pref, value);
        editor.apply();
    }

    public final void updateSingleWidget(Context ctx, int appWidgetId) {
        // Passes true here, whereas the "widget.extra" broadcast queues with no id and false.
        LegacyWidgetWorker.enqueue(ctx, appWidgetId, true);
    }
}
