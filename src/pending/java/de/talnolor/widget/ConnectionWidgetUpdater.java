/*
 * Builds the rows of a home-screen connection widget. It first works out how many rows fit. It
 * then tries to serve them from an HCI result cached per widget id, and searches online or offline
 * when that cache cannot fill the rows. Each upcoming connection is drawn with section icons,
 * train name, platform, realtime hint, delay and start and end times. updateContent drives
 * loadConnections, which relies on isStale and requestConnections; requestConnections keeps its
 * listener in a field that updateContent later reads for error text.
 */
package de.talnolor.widget;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import java.util.Calendar;

import de.talnolor.app.TalnolorConfig;
import de.talnolor.common.R;
import de.talnolor.data.ConSection;
import de.talnolor.data.Connection;
import de.talnolor.data.ConnectionHolder;
import de.talnolor.data.DataUtils;
import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.IVConSection;
import de.talnolor.data.JourneyConSection;
import de.talnolor.data.MyCalendar;
import de.talnolor.data.hci.HciConnectionHolder;
import de.talnolor.data.request.connection.ConnectionRequestService;
import de.talnolor.data.request.connection.ConnectionRequestServiceFactory;
import de.talnolor.data.request.connection.TalnolorConnectionRequestParams;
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

/**
 * displays the connection widget
 */
public class ConnectionWidgetUpdater extends WidgetUpdater<TalnolorConnectionRequestParams> {

    /**
     * Replaced on every requestConnections call and never cleared, so the error shown reflects the
     * last search attempted; it stays null when no search ran.
     */
    private StationTableRequestListener2 requestListener;
    /**
     * Number of rows drawn, fixed when the updater is built and never below 2.
     */
    private int maxConnections;

    public ConnectionWidgetUpdater(Context context, int widgetId, TalnolorConnectionRequestParams params) {
        super(context, widgetId, params);

        computeMaxConnections();
    }

    private void computeMaxConnections() {
        int heightInPixel = WidgetUtils.getAppWidgetHeightInPixel(context, id);
        int elementHeight = context.getResources().getDimensionPixelSize(R.dimen.haf_widget_connection_line_min_height);
        // Example: a 400 px widget with 60 px lines gives 400/60-1 = 5 rows; a 100 px widget gives
        // 100/60-1 = 0, which is raised to 2.
        maxConnections = Math.max(2, heightInPixel / elementHeight - 1);
    }

    @Override
    protected void updateContent(RemoteViews widgetView) {
        MyCalendar cal = new MyCalendar();
        requestParams.setDate(cal);
        // Asks for two more connections than rows, giving slack for departures that
        // fillConnectionList skips as already gone.
        requestParams.setNumberConnectionsForward(maxConnections + 2);

        try {
            // Besides returning the holder, loadConnections may write the update-time label into
            // widgetView.
            ConnectionHolder holder = loadConnections(cal, widgetView);

            widgetView.setTextViewText(de.talnolor.android.R.id.widget_top_location, requestParams.getStart().getName() + "\n" + requestParams.getTarget().getName());

            // A count of zero or less is treated as an error and shows a message instead of rows.
            if (holder == null || holder.getConnectionCount() <= 0) {
                String errorMsg;
                if (requestListener != null && requestListener.getError() != null) {
                    errorMsg = ErrorMessageFormatter.formatErrorForOutput(context, requestListener.getError());
                } else {
                    errorMsg = context.getString(R.string.haf_no_connection);
                }
                widgetView.setTextViewText(de.talnolor.android.R.id.widget_default_text, errorMsg);
            } else {
                // Clearing first keeps rows from an earlier update from piling up, since
                // fillConnectionList only appends.
                widgetView.removeAllViews(de.talnolor.android.R.id.widget_member_layout);
                fillConnectionList(widgetView, holder);
            }

            if (holder != null) {
                // Only lowers minNextTime; the holder's next time cannot push it later.
                minNextTime = Math.min(minNextTime, getNextTime(holder));
            }
        } catch (Exception e) {
            // Any failure is logged and swallowed, so the widget keeps whatever views were already
            // set on widgetView.
            Log.w("WIDGET LOG", e.getMessage());
            e.printStackTrace();
        }

    }

    @Override
    protected boolean isOfflineDataAvailable() {
        // Runs a full offline search just to test for data, which also replaces requestListener.
        return requestConnections(false) != null;
    }

    private ConnectionHolder loadConnections(MyCalendar cal, @SuppressWarnings("SameParameterValue") RemoteViews widgetView) {
        long lastOnline = context.getSharedPreferences("prefer", Context.MODE_PRIVATE).getLong("lastonline", 0);
        // Cache validity is five minutes after the last online time, cut down to a whole minute:
        // 10:02:40 gives 10:07:00. With no stored time (0) the limit lies in 1970, so the cache is
        // never used.
        long validUntil = (lastOnline + 1000 * 60 * 5) / (1000 * 60) * 1000 * 60;
        ConnectionHolder holder = null;
        MapStorage storage = StorageFactory.getMap("widgetentries");
        // -1 means no usable position in the holder, which isStale treats as stale.
        int start = -1;

        byte[] bits = storage.getBytes(String.valueOf(id));
        // The cached result is used only if bytes exist for this widget, it is still within the
        // window and HCI is enabled.
        if (bits != null && System.currentTimeMillis() < validUntil && TalnolorConfig.getInstance().isHCIEnabled()) {
            try {
                HciCommunicator hci = new HciCommunicator(context);
                HCIResult result = hci.parseResult(bits);
                holder = new HciConnectionHolder(requestParams, result);
            } catch (Exception e) {
                // ignore
            }
            // holder stays null if the stored result could not be parsed
            if (holder != null) {
                try {
                    int index = DataUtils.getConnectionIndexForTime(holder, cal);
                    // An index of 0 is re-checked against the clock: the first connection is kept
                    // only if it leaves on a later day, or today at or after now; otherwise -1
                    // marks the cache as stale. Example: now is 14:30, first connection leaves
                    // today 14:10, so the index becomes -1.
                    if (index == 0) {
                        // check correct daychange
                        int momday = cal.getDaysInt();
                        int momtime = cal.getTimeInt();
                        int conday = holder.getConnection(0).getDepartureDate().getDaysInt();
                        if (conday > momday || conday == momday && holder.getConnection(0).getDepartureStop().getDepartureTime() >= momtime) {
                            index = 0;
                        } else {
                            index = -1;
                        }
                    }
                    // Any exception before this line leaves start at -1.
                    start = index;
                } catch (Exception ex) {
                    //ignore
                }
            }
        }
        boolean online = false;
        // Refreshes online when the cache is stale and either the online widget is on or the app
        // has never been online. The stored entry is removed first, so a failed request leaves no
        // old cache behind.
        if (isStale(holder, start) && (TalnolorConfig.getInstance().isOnlineWidgetActivated() || lastOnline == 0)) {
            // try to refresh
            storage.remove(String.valueOf(id));

            // On failure this returns null, which discards a cached holder that was too short.
            holder = requestConnections(true);

            if (holder != null) {
                updateOnlineTime = true;
                online = true;
                trackEvent("connection-request");
                // Fresh results start at the request time, so reading starts from the first
                // connection.
                start = 0;
            }
        }

        // Runs the offline fallback when still stale and the online widget is off. With no online
        // time, this means an online attempt, then an offline one. When the online widget is on
        // and the refresh failed, holder stays null and the error text appears.
        if (isStale(holder, start) && !TalnolorConfig.getInstance().isOnlineWidgetActivated()) {
            // remove entries after update time
            storage.remove(String.valueOf(id));
            try {
                holder = requestConnections(false);
                // Offline results get the offline label in place of a time.
                widgetView.setTextViewText(de.talnolor.android.R.id.widget_top_update, context.getResources().getString(R.string.haf_widget_offline));
            } catch (Throwable t) {
                // ignore
            }

        } else if (online) {
            // The time label changes only after a successful online refresh; a cache hit leaves it
            // as it was.
            widgetView.setTextViewText(de.talnolor.android.R.id.widget_top_update, StringUtils.getNiceTime(context, cal));
        }


        return holder;
    }

    private boolean isStale(ConnectionHolder holder, int start) {
        // Stale when there is no position, no holder, or too few connections from start onward.
        // Example: start 3, 5 rows, 7 connections gives 8 > 7, so stale.
        return start == -1 || holder == null || start + maxConnections > holder.getConnectionCount();
    }

    private ConnectionHolder requestConnections(boolean online) {
        ConnectionRequestService querySearchConnections;
        if (online) {
            querySearchConnections = ConnectionRequestServiceFactory.createOnlineService(context, requestParams);
        } else {
            querySearchConnections = ConnectionRequestServiceFactory.createOfflineService(requestParams);
        }

        requestListener = new StationTableRequestListener2(id);
        querySearchConnections.addRequestListener(requestListener);
        // The listener is read right after search() returns, so results must be in place by then.
        querySearchConnections.search();

        if (!requestListener.isSuccessful()) {
            // Cancelled when unsuccessful, but any holder the listener still reports is used
            // below.
            querySearchConnections.cancel();
        }

        ConnectionHolder connHolder = requestListener.getConnectionHolder();
        if (connHolder == null) {
            return null;
        }


        // Pages forward until maxConnections + 2 are held. The count is re-read from the same
        // holder object, so the loop stops as soon as scrollDown fails or adds nothing, which
        // prevents an endless loop.
        while (connHolder.getConnectionCount() < maxConnections + 2) {
            int count = connHolder.getConnectionCount();

            querySearchConnections.scrollDown();
            if (!requestListener.isSuccessful() || connHolder.getConnectionCount() <= count) {
                break;
            }
        }

        return connHolder;
    }

    private void fillConnectionList(RemoteViews widgetView, ConnectionHolder connHolder) {
        int count = connHolder.getConnectionCount();
        int minNum = Math.min(count, maxConnections);

        int momMin;
        MyCalendar cal = new MyCalendar();
        // Minutes since midnight: 14:35 gives 875.
        momMin = 60 * cal.get(Calendar.HOUR_OF_DAY) + cal.get(Calendar.MINUTE);
        int momDay = cal.getDaysInt();

        // i counts drawn rows and idx counts scanned connections. idx goes up before use, so
        // scanning starts at 0 and ends after the last connection even if fewer rows got drawn.
        for (int i = 0, idx = -1; i < minNum && idx < count - 1; ) {
            idx++;
            Connection con = connHolder.getConnection(idx);
            int timeCon = con.getDepartureStop().getDepartureTime();
            int dayCon = con.getDepartureDate().getDaysInt();
            int conDiffTime = con.getDepartureStop().getRtDepartureTime();

            // Turns HHMM into minutes (1405 gives 845). A realtime time adds only a non-negative
            // delay, so a late train still counts as upcoming until it actually leaves.
            int timeToCheck = timeCon / 100 * 60 + timeCon % 100;
            if (conDiffTime >= 0) {
                timeToCheck += Math.max(0, ByteArrayTools.calculateDelay(DataUtils.getTimeDiff(conDiffTime, timeCon)));
            }
            // Connections on an earlier day, or earlier today after adding the delay, are skipped
            // without using a row.
            if (dayCon < momDay || (timeToCheck < momMin && dayCon == momDay)) {
                continue;
            }

            i++;

            String pkgName = this.context.getPackageName();
            RemoteViews entryRView = new RemoteViews(pkgName, de.talnolor.android.R.layout.haf_widget_entry_conn);

            try {
                // An IVConSection is skipped when the section before it was not a
                // JourneyConSection. Skipped sections leave the flag false, so a run of them after
                // a non-journey section draws no icons.
                boolean lastWasJourney = true;
                boolean firstName = true;
                for (int j = 0; j < con.getSectionCount(); j++) {
                    ConSection sec = con.getSection(j);
                    if (!lastWasJourney && sec instanceof IVConSection) {
                        continue;
                    } else if (sec instanceof JourneyConSection) {
                        lastWasJourney = true;
                    } else {
                        lastWasJourney = false;
                    }

                    pkgName = this.context.getPackageName();
                    RemoteViews conRView = new RemoteViews(pkgName, de.talnolor.android.R.layout.haf_widget_entry_conn_elem);

                    conRView.setImageViewResource(de.talnolor.android.R.id.widget_line_haf_icon,
                            new ProductResourceProvider(this.context, sec).getDrawableResourceId());

                    if (sec instanceof JourneyConSection) {
                        // Only the first journey section writes its name and the row's platform.
                        // Non-journey sections are blanked, and later journey sections keep the
                        // layout's text.
                        if (firstName) {
                            conRView.setTextViewText(de.talnolor.android.R.id.widget_train_name, ((JourneyConSection) sec).getName());
                            if (sec.getDepartureStop().getDeparturePlatform() != null) {
                                entryRView.setTextViewText(de.talnolor.android.R.id.widget_gleis, this.context.getResources().getString(de.talnolor.android.R.string.haf_platform) + " "
                                        + sec.getDepartureStop().getDeparturePlatform());
                            }
                            firstName = false;
                        }
                    } else {
                        conRView.setTextViewText(de.talnolor.android.R.id.widget_train_name, "");
                    }

                    entryRView.addView(de.talnolor.android.R.id.widget_conn_list, conRView);
                }

                TalnolorDataTypes.ProblemState problemState = con.getProblemState();
                String rtTipp = null;
                int icon = de.talnolor.android.R.drawable.haf_ic_rt_cancel;
                // The hint follows a fixed priority: cancellation with an alternative, then an
                // alternative, then cancellation, then lateness. The first three use the cancel
                // icon and lateness uses the warning icon.
                if (problemState == TalnolorDataTypes.ProblemState.CANCEL && con.getAlternativeState() == TalnolorDataTypes.Alternatives.HAS_ALTERNATIVE) {
                    rtTipp = this.context.getResources().getString(R.string.haf_has_rtinfo);
                } else if (con.getAlternativeState() == TalnolorDataTypes.Alternatives.HAS_ALTERNATIVE) {
                    rtTipp = this.context.getResources().getString(R.string.haf_rt_hasalt);
                } else if (problemState == TalnolorDataTypes.ProblemState.CANCEL) {
                    rtTipp = this.context.getResources().getString(R.string.haf_rt_cancel);
                } else if (problemState == TalnolorDataTypes.ProblemState.TOOLATE) {
                    rtTipp = this.context.getResources().getString(R.string.haf_rt_delay);
                    icon = de.talnolor.android.R.drawable.haf_ic_rt_warn;
                } else {
                    icon = de.talnolor.android.R.drawable.haf_ic_rt_info;
                }
                // With no hint, the icon is hidden and no hint text is set.
                if (rtTipp != null) {
                    entryRView.setTextViewText(de.talnolor.android.R.id.widget_rt_text, rtTipp);
                    entryRView.setImageViewResource(de.talnolor.android.R.id.widget_rt_icon, icon);
                    entryRView.setViewVisibility(de.talnolor.android.R.id.widget_rt_icon, View.VISIBLE);
                } else {
                    entryRView.setViewVisibility(de.talnolor.android.R.id.widget_rt_icon, View.GONE);
                }


                int startIndex = DataUtils.getFirstJourneyConSectionIndex(con);
                // MIN_VALUE means no realtime data, which leads to an empty delay field rather
                // than a zero.
                int timeDiff = Integer.MIN_VALUE;
                if (startIndex < con.getSectionCount()) {
                    int rtTime = con.getSection(startIndex).getDepartureStop().getRtDepartureTime();
                    if (rtTime >= 0) {
                        timeDiff = DataUtils.getTimeDiff(rtTime, con.getSection(startIndex).getDepartureStop().getDepartureTime());
                        timeDiff = ByteArrayTools.calculateDelay(timeDiff);
                    }
                }
                if (timeDiff != Integer.MIN_VALUE) {
                    if (timeDiff >= 0) {
                        // A delay of zero or more is shown with a plus sign ("+0", "+3"); negative
                        // values already carry their minus sign.
                        entryRView.setTextViewText(de.talnolor.android.R.id.widget_start_delay, "+" + timeDiff);
                    } else {
                        entryRView.setTextViewText(de.talnolor.android.R.id.widget_start_delay, timeDiff + "");
                    }
                    entryRView.setTextColor(de.talnolor.android.R.id.widget_start_delay, new RealtimeFormatter(context)
                            .getDelayColor(con.getSection(startIndex).getDepartureStop().getDepartureDelayColor(), timeDiff, "connection"));
                } else {
                    entryRView.setTextViewText(de.talnolor.android.R.id.widget_start_delay, "");
                }

                // With the setting off, the start and end times come from the first and last
                // sections of any kind instead of the first and last journey sections.
                if (!TalnolorConfig.getInstance().overviewShowFirstTrainTimes()) {
                    startIndex = 0;
                }
                int starttime = con.getSection(startIndex).getDepartureStop().getDepartureTime();
                // Hours are taken modulo 24, so a time past midnight such as 2515 prints as 01:15.
                entryRView.setTextViewText(de.talnolor.android.R.id.widget_start_time, String.format("%02d:%02d", starttime / 100 % 24, starttime % 100));


                int endIndex = DataUtils.getLastJourneyConSectionIndex(con);
                if (!TalnolorConfig.getInstance().overviewShowFirstTrainTimes()) {
                    endIndex = con.getSectionCount() - 1;
                }
                int endTime = con.getSection(endIndex).getArrivalStop().getArrivalTime();
                entryRView.setTextViewText(de.talnolor.android.R.id.widget_end_time, String.format("%02d:%02d", endTime / 100 % 24, endTime % 100));

            } catch (Exception ex) {
                ex.printStackTrace();
            }

            widgetView.addView(de.talnolor.android.R.id.widget_member_layout, entryRView);

        }
    }

    @Override
    protected int getLayoutId() {
        return de.talnolor.android.R.layout.haf_widget_connection;
    }

    @Override
    protected int getShortcutId() {
        return 2;
    }
}
