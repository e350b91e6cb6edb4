/*
 * Fills a station table widget with upcoming departures or arrivals for one stop. On each update
 * the request date is set to now, then loadTable picks a source: a cached HCI result stored per
 * widget id while it is fresh, an online request when the cache falls short and online use is
 * allowed, or an offline request otherwise. fillEntries renders up to maxEntries rows that have
 * not yet passed and pads the rest with blank rows. The next departure lowers minNextTime so the
 * caller knows when to update again. The row count comes from the widget height, computed once in
 * the constructor.
 */
package de.talnolor.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Paint;
import androidx.core.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import de.talnolor.app.TalnolorConfig;
import de.talnolor.common.R;
import de.talnolor.data.DataUtils;
import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.MyCalendar;
import de.talnolor.data.StationTable;
import de.talnolor.data.StationTableEntry;
import de.talnolor.data.hci.HciStationTable;
import de.talnolor.data.request.stationtable.TalnolorStationTableRequestParams;
import de.talnolor.data.request.stationtable.StationTableRequestService;
import de.talnolor.data.request.stationtable.StationTableRequestServiceFactory;
import de.talnolor.hci.model.HCIResult;
import de.talnolor.net.hci.HciCommunicator;
import de.talnolor.storage.MapStorage;
import de.talnolor.storage.StorageFactory;
import de.talnolor.utils.ByteArrayTools;
import de.talnolor.utils.ErrorMessageFormatter;
import de.talnolor.utils.ProductResourceProvider;
import de.talnolor.utils.RealtimeFormatter;
import de.talnolor.utils.StringUtils;
import de.talnolor.utils.WidgetUtils;

import java.util.Calendar;

public class StationTableWidgetUpdater extends
        WidgetUpdater<TalnolorStationTableRequestParams> {
    /**
     * Number of rows the widget shows; set by updateMaxEntries and used both to render rows and to
     * judge whether a table holds enough entries.
     */
    private int maxEntries;
    /**
     * Listener of the most recent request; updateContent reads its error to explain an empty
     * result, so any later request replaces the source of that message.
     */
    private StationTableRequestListener2 requestListener;

    public StationTableWidgetUpdater(Context context, int id,
                                     TalnolorStationTableRequestParams rp) {
        super(context, id, rp);
        updateMaxEntries();
    }

    /**
     * Divides the widget height by the minimum row height and keeps one row fewer, but never fewer
     * than 3. Example: 400 px over 50 px rows gives 8 - 1 = 7; 120 px gives 2 - 1 = 1, raised to
     * 3.
     */
    private void updateMaxEntries() {
        int height = WidgetUtils.getAppWidgetHeightInPixel(context, id);
        int lineHeight = context.getResources().getDimensionPixelSize(R.dimen.haf_widget_stationtable_line_min_height);
        maxEntries = Math.max(3, (height/lineHeight) - 1);
    }

    @Override
    protected void updateContent(RemoteViews updateViews) {
        MyCalendar cal = new MyCalendar();

        // The parameters are moved to now before loading, so any request made during this update
        // searches from the current time.
        requestParams.setDate(cal);
        try {
            StationTable tab = loadTable(cal, updateViews);
            updateViews.setTextViewText(de.talnolor.android.R.id.widget_top_location,
                    requestParams.getStart().getName());

            // An empty or missing table shows the last request's formatted error if there is one,
            // else the generic no-result text.
            if (tab == null || tab.size() <= 0) {
                String errorMessage = requestListener != null && requestListener.getError() != null ? ErrorMessageFormatter.formatErrorForOutput(context, requestListener
                        .getError()) : context.getString(R.string.haf_no_result);
                updateViews.setTextViewText(de.talnolor.android.R.id.widget_default_text, errorMessage);
            } else {
                // The row container is cleared before filling so rows from an earlier update are
                // not kept.
                updateViews.removeAllViews(de.talnolor.android.R.id.widget_member_layout);
                fillEntries(updateViews, tab);
            }
            if (tab != null) {
                // minNextTime only ever decreases here, so it keeps the earliest wake-up time
                // asked for during this update.
                this.minNextTime = Math.min(this.minNextTime, getNextTime(tab));
            }
        } catch (Exception e) {
            Log.w("WIDGET LOG", "exc.");
            e.printStackTrace();
        }
    }

    @Override
    protected boolean isOfflineDataAvailable() {
        // Answers by running a full offline request, which also replaces requestListener.
        StationTable result =  requestTable(false);
        return result != null;
    }

    /**
     * Returns the table to show and writes the update label into updateViews: the current time
     * after an online fetch, the offline label after an offline fetch. index marks the first table
     * entry still to show; -1 means unknown and forces a reload.
     */
    private StationTable loadTable(MyCalendar now, RemoteViews updateViews) {
        boolean online = false;
        StationTable tab = null;
        int index = -1;
        SharedPreferences settings = context.getSharedPreferences("prefer",
                Context.MODE_PRIVATE);
        long lastonline = settings.getLong("lastonline", 0);
        // cached entries are used until five minutes after the last online update
        long validUntil = (lastonline + 5 * 60 * 1000) / (60 * 1000) * 60 * 1000;
        // Cached raw HCI results are kept per widget id in the widgetentries map.
        MapStorage storage = StorageFactory.getMap("widgetentries");
        byte[] result = storage.getBytes(String.valueOf(id));
        // The cache counts only if an entry exists for this widget, the clock is before validUntil
        // and HCI is enabled. validUntil is cut to a full minute: a last online time of 10:02:30
        // gives 10:07:30, kept as 10:07:00.
        if (result != null && System.currentTimeMillis() < validUntil
                && TalnolorConfig.getInstance().isHCIEnabled()) {
            try {
                HciCommunicator talnolorCom = new HciCommunicator(context);
                // A result that fails to parse leaves tab null, which later forces a reload.
                HCIResult hciOverrride = talnolorCom.parseResult(result);
                tab = new HciStationTable(requestParams, hciOverrride);
            } catch (Exception e) {
                // ignore
            }
            try {
                if (tab != null) {
                    // When the lookup yields 0, the first entry is used only if it lies on a later
                    // day or, on the same day, its departure time is not earlier than now;
                    // otherwise index stays -1 and the cache counts as stale. Any other index is
                    // taken as is, and an empty table keeps -1.
                    int tableIndex = DataUtils.getStationTableIndexForTime(tab, now);
                    if (tab.size() != 0) {
                        if (tableIndex == 0) {
                            int day = now.getDaysInt();
                            int time = now.getTimeInt();

                            int firstTime = tab.get(0).getEntryDate().getDaysInt();
                            if (firstTime > day) {
                                index = 0;
                            } else if (firstTime == day
                                    && tab.get(0).getStop().getDepartureTime() >= time) {
                                index = 0;
                            }
                        } else {
                            index = tableIndex;
                        }
                    }
                }
            } catch (Exception e) {
                // ignore
            }
        }

        // An online reload happens only when the cache falls short and either the online widget is
        // on or no online time was ever stored. Example: 10 entries, index 4 and 7 rows give 4 + 7
        // > 10, so a reload is needed.
        if (needsReload(tab, index)
                && (TalnolorConfig.getInstance().isOnlineWidgetActivated() || lastonline == 0)) {
            online = true;
            // The stale cache entry is removed first, and the fresh result is read from index 0.
            storage.remove(String.valueOf(id));
            tab = requestTable(true);
            if (tab != null) {
                trackEvent("stationboard-request");
            }
            index = 0;
        }

        // In online mode the result of the online step is kept even if it is still short, so no
        // offline request follows; otherwise a short table is replaced by an offline request.
        if (!needsReload(tab, index) || TalnolorConfig.getInstance().isOnlineWidgetActivated()) {
            if (online) {
                // Read by WidgetUpdateJob to record a new last online time.
                updateOnlineTime = true;
                updateViews.setTextViewText(de.talnolor.android.R.id.widget_top_update,
                        StringUtils.getNiceTime(context, now));
            }
        } else {
            storage.remove(String.valueOf(id));
            tab = requestTable(false);
            if (tab != null) {
                updateViews.setTextViewText(de.talnolor.android.R.id.widget_top_update,
                        context.getResources().getString(R.string.haf_widget_offline));
            }
        }

        return tab;
    }

    /**
     * A reload is needed when no start index was found, there is no table, or fewer than
     * maxEntries entries remain from the index on.
     */
    private boolean needsReload(StationTable tab, int index) {
        return index == -1 || tab == null || index + maxEntries > tab.size();
    }

    /**
     * Builds an online or offline service for the current parameters, registers a fresh listener
     * keyed by the widget id and starts the search. If waitForResult reports false the service is
     * cancelled; either way the listener's result, possibly null, is returned.
     */
    private StationTable requestTable(boolean online) {
        StationTableRequestService service;
        if (online) {
            service = StationTableRequestServiceFactory.createOnlineService(context, requestParams);
        }
        else {
            service = StationTableRequestServiceFactory.createOfflineService(requestParams);
        }
        requestListener = new StationTableRequestListener2(id);
        service.addRequestListener(requestListener);
        service.search();

        if (!requestListener.waitForResult()) {
            service.cancel();
        }

        return requestListener.getResult();
    }

    private void fillEntries(RemoteViews updateViews, StationTable tab) {
        // entries is how many real rows to render; j walks the table separately because entries
        // that have already passed are skipped without being counted.
        int entries = Math.min(tab.size(), maxEntries);
        boolean entryInvisible;

        boolean isDepart = tab.getRequestParams().isDepart();
        MyCalendar curDate = new MyCalendar();
        // Current time as minutes since midnight, e.g. 14:30 gives 870, for comparison with
        // entryTime.
        int curTime = curDate.get(Calendar.HOUR_OF_DAY) * 60 + curDate.get(Calendar.MINUTE);
        int curDay = curDate.getDaysInt();

        int i = 0;
        int j = -1;
        while (i < entries && j < tab.size() - 1) {
            entryInvisible = false;
            j++;
            StationTableEntry entry = tab.get(j);
            int realTime = -1;
            int plannedTime = -1;
            // Arrival boards take arrival times for the realtime and planned values, while the
            // passed check below always uses the departure time.
            if (isDepart) {
                realTime = entry.getStop().getRtDepartureTime();
                plannedTime = entry.getStop().getDepartureTime();
            } else {
                realTime = entry.getStop().getRtArrivalTime();
                plannedTime = entry.getStop().getArrivalTime();
            }
            int realDepartureTime = entry.getStop().getDepartureTime();
            int entryDay = new MyCalendar(entry.getEntryDate().getDaysInt(), realDepartureTime).getDaysInt();
            // Departure time in hhmm form converted to minutes, plus the delay with negative
            // delays counted as zero. Example: 1435 with a delay of 3 gives 14 * 60 + 35 + 3 =
            // 878.
            int entryTime = (realDepartureTime / 100 * 60)
                    + realDepartureTime % 100
                    + Math.max(0, ByteArrayTools.calculateDelay(
                    DataUtils.getTimeDiff(realTime, plannedTime)));

            // Entries on an earlier day, or earlier today than now, are skipped without increasing
            // i.
            if (entryDay < curDay || (entryTime < curTime && entryDay == curDay)) {
                entryInvisible = true;
            }

            if (entryInvisible) {
                continue;
            }

            i++;
            RemoteViews blockView = new RemoteViews(context.getPackageName(),
                    de.talnolor.android.R.layout.haf_widget_stationtable_entry_view);
            // A failure while filling a row is printed and the partly filled row is still added.
            try {
                int resId = new ProductResourceProvider(context, entry).getDrawableResourceId();
                blockView.setImageViewResource(de.talnolor.android.R.id.widget_line_haf_icon, resId);
                blockView.setTextViewText(de.talnolor.android.R.id.widget_name, entry.getName());
                String direction = isDepart ? entry.getDestination() : entry
                        .getOrigin();

                blockView.setTextViewText(de.talnolor.android.R.id.widget_arrow, context.getString(isDepart ? de.talnolor.android.R.string.haf_arrow_right : de.talnolor.android.R.string.haf_arrow_left));
                blockView.setTextViewText(de.talnolor.android.R.id.widget_direction, " " + direction);
                int delay;
                // Without a realtime value the delay is Integer.MIN_VALUE, marking that none
                // exists, and the delay field is left blank.
                if (realTime >= 0) {
                    delay = ByteArrayTools.calculateDelay(DataUtils.getTimeDiff(realTime, plannedTime));
                } else {
                    delay = Integer.MIN_VALUE;
                }
                if ((delay) != Integer.MIN_VALUE) {
                    // Zero and positive delays get a plus sign, e.g. +0 or +4; negative ones
                    // already carry their minus.
                    if ((delay) >= 0) {
                        blockView.setTextViewText(de.talnolor.android.R.id.widget_delay, "+" + delay);
                    } else {
                        blockView.setTextViewText(de.talnolor.android.R.id.widget_delay, "" + delay);
                    }
                    int realtimeColor = new RealtimeFormatter(context).getDelayColor(isDepart?entry.getStop().getDepartureDelayColor():entry.getStop().getArrivalDelayColor(), delay, "stationtable");
                    blockView.setTextColor(de.talnolor.android.R.id.widget_delay, realtimeColor);
                } else {
                    blockView.setTextViewText(de.talnolor.android.R.id.widget_delay, "");
                }
                // The planned time is shown with its hour taken modulo 24, so 2505 renders as
                // 01:05.
                blockView.setTextViewText(de.talnolor.android.R.id.widget_update,
                        String.format("%s %02d:%02d",
                                (tab.getRequestParams().isDepart() ? context
                                        .getString(de.talnolor.android.R.string.haf_departure_short)
                                        : context.getString(de.talnolor.android.R.string.haf_arrival_short)),
                                (plannedTime / 100 % 24), (plannedTime % 100)));
                // Cancelled entries show the cancel icon and strike through the planned time in
                // the haf_rt_delay colour; other entries hide the icon with INVISIBLE, which keeps
                // its space.
                if (entry.getProblemState() == TalnolorDataTypes.ProblemState.CANCEL) {
                    blockView.setImageViewResource(de.talnolor.android.R.id.widget_rt_icon, de.talnolor.android.R.drawable.haf_ic_rt_cancel);
                    blockView.setViewVisibility(de.talnolor.android.R.id.widget_rt_icon, View.VISIBLE);
                    blockView.setTextColor(de.talnolor.android.R.id.widget_update, ContextCompat.getColor(context, de.talnolor.style.R.color.haf_rt_delay));
                    blockView.setInt(de.talnolor.android.R.id.widget_update, "setPaintFlags", Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                } else {
                    blockView.setViewVisibility(de.talnolor.android.R.id.widget_rt_icon, View.INVISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            updateViews.addView(de.talnolor.android.R.id.widget_member_layout, blockView);
        }
        // Blank rows pad the list up to maxEntries, so the widget shows the same number of rows
        // even when entries were skipped or the table is short.
        while (i < maxEntries) {
            i++;
            RemoteViews blockView = new RemoteViews(context.getPackageName(),
                    de.talnolor.android.R.layout.haf_widget_stationtable_entry_view);

            blockView.setViewVisibility(de.talnolor.android.R.id.widget_line_haf_icon, View.GONE);
            blockView.setTextViewText(de.talnolor.android.R.id.widget_name, "");
            blockView.setTextViewText(de.talnolor.android.R.id.widget_delay, "");
            blockView.setTextViewText(de.talnolor.android.R.id.widget_update, "");
            blockView.setTextViewText(de.talnolor.android.R.id.widget_direction, "");

            updateViews.addView(de.talnolor.android.R.id.widget_member_layout, blockView);
        }
    }

    /**
     * Sent as the source extra of the launch intent that the base class builds.
     */
    @Override
    protected int getShortcutId() {
        return 1;
    }

    /**
     * Layout the base class inflates on each update.
     */
    @Override
    protected int getLayoutId() {
        return de.talnolor.android.R.layout.haf_widget_station_table;
    }

}
