/*
 * Updates a set of widgets in one run and then books the next run. Each id's saved request
 * parameters choose a connection or station table updater. A suggested wake-up time, starting five
 * minutes ahead, passes from updater to updater and ends up stored as the next search time.
 * Afterwards the last online time is refreshed in shared preferences, and the scheduler is asked
 * to schedule the next update even after a failure.
 */
package de.talnolor.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import de.talnolor.data.request.TalnolorRequestParams;
import de.talnolor.data.request.connection.TalnolorConnectionRequestParams;
import de.talnolor.data.request.stationtable.TalnolorStationTableRequestParams;
import de.talnolor.storage.MapStorage;
import de.talnolor.storage.StorageFactory;

import java.util.Date;

public class WidgetUpdateJob implements Runnable {

    private final Context context;

    private final int[] widgetIds;

    public WidgetUpdateJob(Context context, int[] widgetIds) {
        this.context = context;
        this.widgetIds = widgetIds;
    }

    @Override
    public void run() {
        try {
            Log.d("WIDGET LOG", "WidgetUpdateJob: begin update");

            // Default wake-up: the next full minute after now plus five minutes.
            long time = nextFullMinute(System.currentTimeMillis() + 5 * 60000);
            Log.d("WIDGET LOG", "Suggested update time: " + new Date(time));

            boolean updateonline = false;
            for (int id : widgetIds) {
                try {
                    WidgetUpdater updater = createWidgetUpdater(id);
                    if (updater != null && updater.update(time)) {
                        Log.d("WIDGET LOG", "WidgetUpdateJob: widget " + id + " updated.");

                        // Each successful updater's minNextTime becomes the time handed to the
                        // next one, so later widgets start from the earlier suggestion.
                        time = updater.getMinNextTime();

                        if (updater.isUpdateOnlineTime()) {
                            updateonline = true;
                        }
                    }
                } catch (Exception e) {
                    // A failing widget is logged and skipped; the others still update.
                    Log.e("WIDGET LOG", "WidgetUpdateJob: widget " + id + " update failed", e);
                }
            }

            SharedPreferences settings = context.getSharedPreferences("prefer", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();

            long nextsearch = nextFullMinute(time);
            Log.d("WIDGET LOG", "Suggested update time: " + new Date(nextsearch));
            long lastonline = nextFullMinute(settings.getLong("lastonline", 0) + 5 * 60 * 1000);

            editor.putLong("nextsearch", nextsearch);
            // The last online time is refreshed when any widget fetched online, or when five
            // minutes after the stored value, rounded to a minute, already lies in the past; a
            // stored 0 therefore always triggers it.
            if (updateonline || lastonline < System.currentTimeMillis()) {
                editor.putLong("lastonline", System.currentTimeMillis());
            }
            editor.apply();
        } catch (Exception e) {
            Log.e("WIDGET LOG", "genereller fehler beim widget-update", e);
        } finally {
            WidgetSchedulerProvider.getWidgetScheduler(context).scheduleUpdate();
            Log.d("WIDGET LOG", "WidgetUpdateJob: end update");
        }
    }

    /**
     * Cuts to a full minute and adds one minute if that lies before now. Example: with now at
     * 10:00:40, 10:05:40 gives 10:05:00 and 09:59:30 gives 10:00:00; only one minute is added, so
     * older times stay in the past.
     */
    private static long nextFullMinute(long time) {
        time = time / (60 * 1000) * 60 * 1000;
        if (time < System.currentTimeMillis()) {
            time += 60 * 1000;
        }
        return time;
    }

    /**
     * Reads the serialized parameters stored under the widget id in the widgetdata map; a result
     * of neither kind gives null, which run skips.
     */
    private WidgetUpdater createWidgetUpdater(int id) {
        MapStorage mapStorage = StorageFactory.getMap("widgetdata");
        TalnolorRequestParams requestParams = TalnolorRequestParams.deserialize(mapStorage.get(String.valueOf(id)));

        if (requestParams instanceof TalnolorConnectionRequestParams) {
            return new ConnectionWidgetUpdater(context, id, (TalnolorConnectionRequestParams) requestParams);
        } else if (requestParams instanceof TalnolorStationTableRequestParams) {
            return new StationTableWidgetUpdater(context, id, (TalnolorStationTableRequestParams) requestParams);
        }
        return null;
    }

    /**
     * Stored next search time, or the default wake-up five minutes ahead when none has been
     * written yet.
     */
    static long getNextSearchTime(Context context) {
        long defaultNextSearch = nextFullMinute(System.currentTimeMillis() + 5 * 60 * 1000); // get next full minute after 5 minutes

        SharedPreferences sharedPref = context.getSharedPreferences("prefer", Context.MODE_PRIVATE);
        return sharedPref.getLong("nextsearch", defaultNextSearch);
    }

}
