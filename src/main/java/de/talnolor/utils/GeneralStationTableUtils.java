package de.talnolor.utils;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.talnolor.RouteGrouper;
import de.talnolor.common.R;
import de.talnolor.data.DateTimeValue;
import de.talnolor.data.Stop2;
import de.talnolor.data.StopEntry;

import java.util.List;

/**
 * Helpers shared by the station tables: the time of an entry at its stop, ordering by that time,
 * the next entry still to come, whether an entry runs on the requested day, and the height of the
 * attribute icons shown beside an entry.
 * <p>
 * Stop times are packed as days * 2400 + HHMM, counted from the day of the entry.
 */
public final class GeneralStationTableUtils {

    private GeneralStationTableUtils() {
    }

    /**
     * Orders station table entries by their time at the stop: the departure time on a departure
     * board, else the arrival time; the real-time one when asked for and known.
     */
    public static class TimeComparator {

        private boolean departure = true;
        private boolean useRealtime;

        public void setDeparture(boolean departure) {
            this.departure = departure;
        }

        public void setUseRealtime(boolean useRealtime) {
            this.useRealtime = useRealtime;
        }

        public int compare(StopEntry first, StopEntry second) {
            return Long.compare(getEntryTimeMillis(first, departure, useRealtime), getEntryTimeMillis(second, departure, useRealtime));
        }
    }

    /**
     * Orders aggregated entries (routes and groups) by the time of their first entry.
     */
    public static class EntryAggregationTimeComparator extends TimeComparator {

        public int compare(RouteGrouper.JourneyEntry first, RouteGrouper.JourneyEntry second) {
            return compare(first.first(), second.first());
        }
    }

    /**
     * Minutes since day 0 of a packed stop time (days * 2400 + HHMM).
     */
    private static int packedToMinutes(int packedTime) {
        return (packedTime / 2400) * 24 * 60 + ((packedTime % 2400) / 100) * 60 + packedTime % 100;
    }

    /**
     * The packed time of a stop on this board, falling back to the other direction's time when
     * the stop has none (e.g. the arrival at the first stop). Real time is taken only when known.
     */
    private static int getPackedTime(int time, int rtTime, int otherTime, int otherRtTime, boolean useRealtime) {
        if (time < 0) {
            time = otherTime;
            rtTime = otherRtTime;
        }
        return useRealtime && rtTime >= 0 ? rtTime : time;
    }

    private static int getPackedTime(Stop2 stop, boolean departure, boolean useRealtime) {
        return departure
                ? getPackedTime(stop.getDepartureTime(), stop.getRtDepartureTime(), stop.getArrivalTime(), stop.getRtArrivalTime(), useRealtime)
                : getPackedTime(stop.getArrivalTime(), stop.getRtArrivalTime(), stop.getDepartureTime(), stop.getRtDepartureTime(), useRealtime);
    }

    /**
     * The entry's time is its scheduled time at the stop; with real time the delay of the stop is
     * added.
     */
    private static long getEntryTimeMillis(StopEntry entry, boolean departure, boolean useRealtime) {
        long millis = entry.getTime().toEpochMillis();
        if (useRealtime) {
            int planned = getPackedTime(entry.getStop(), departure, false);
            int real = getPackedTime(entry.getStop(), departure, true);
            if (planned >= 0 && real >= 0) {
                millis += (packedToMinutes(real) - packedToMinutes(planned)) * 60_000L;
            }
        }
        return millis;
    }

    /**
     * The index of the first entry that has not yet left (or arrived), by real time where known;
     * the last index when all have, and 0 for an empty list. The entries are stop entries in time
     * order; other elements are skipped.
     */
    public static int getNextBestTimeEntry(List<?> entries, boolean departure) {
        if (entries == null || entries.isEmpty()) {
            return 0;
        }
        long now = System.currentTimeMillis();
        // The minute that is running counts as still to come.
        long limit = now - now % 60_000L;
        for (int i = 0; i < entries.size(); i++) {
            Object entry = entries.get(i);
            long time;
            if (entry instanceof StopEntry) {
                time = getEntryTimeMillis((StopEntry) entry, departure, true);
            } else {
                continue;
            }
            if (time >= limit) {
                return i;
            }
        }
        return entries.size() - 1;
    }

    /**
     * Whether the entry's scheduled time at the stop falls on the given day. Without a day there is
     * nothing to compare with, and every entry counts as on it.
     */
    public static boolean isOnDay(StopEntry entry, @Nullable DateTimeValue day, boolean departure) {
        if (day == null) {
            return true;
        }
        return entry.getTime().daysSinceBase() == day.daysSinceBase();
    }

    /**
     * The mark put beside an entry that does not run on the requested day; the footer explains it.
     */
    @NonNull
    public static String getIsNotOnDaySymbol(Context context) {
        return context.getString(R.string.haf_not_on_day_symbol);
    }

    /**
     * The height, in pixels, of an attribute icon in an entry's line.
     */
    public static int getAttributIconHeight(Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.haf_stationtable_attribute_icon_height);
    }
}
