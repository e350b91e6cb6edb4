package de.talnolor.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.talnolor.RouteGrouper;
import de.talnolor.StationTableEntryAggregator;
import de.talnolor.common.R;
import de.talnolor.data.Attribute;
import de.talnolor.data.DateTimeValue;
import de.talnolor.data.JourneyPropertyList;
import de.talnolor.data.MyCalendar;
import de.talnolor.data.StationTableEntry;
import de.talnolor.data.Stop;
import de.talnolor.data.Stop2;
import de.talnolor.data.StopEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers shared by the station tables: the time of an entry at its stop, ordering by that time,
 * the next entry still to come, whether an entry runs on the requested day, and the attribute
 * icons shown beside an entry.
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

        public int compare(StationTableEntry first, StationTableEntry second) {
            return Long.compare(getEntryTimeMillis(first, departure, useRealtime), getEntryTimeMillis(second, departure, useRealtime));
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

        public int compare(StationTableEntryAggregator.EntryAggregation first, StationTableEntryAggregator.EntryAggregation second) {
            return compare(first.getRepresentative(), second.getRepresentative());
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

    private static int getPackedTime(Stop stop, boolean departure, boolean useRealtime) {
        return departure
                ? getPackedTime(stop.getDepartureTime(), stop.getRtDepartureTime(), stop.getArrivalTime(), stop.getRtArrivalTime(), useRealtime)
                : getPackedTime(stop.getArrivalTime(), stop.getRtArrivalTime(), stop.getDepartureTime(), stop.getRtDepartureTime(), useRealtime);
    }

    private static int getPackedTime(Stop2 stop, boolean departure, boolean useRealtime) {
        return departure
                ? getPackedTime(stop.getDepartureTime(), stop.getRtDepartureTime(), stop.getArrivalTime(), stop.getRtArrivalTime(), useRealtime)
                : getPackedTime(stop.getArrivalTime(), stop.getRtArrivalTime(), stop.getDepartureTime(), stop.getRtDepartureTime(), useRealtime);
    }

    private static MyCalendar getEntryTime(StationTableEntry entry, boolean departure, boolean useRealtime) {
        int time = Math.max(getPackedTime(entry.getStop(), departure, useRealtime), 0);
        return MyCalendar.convIntDateTimeToMyCalendar(entry.getEntryDate().getDaysInt(), time);
    }

    private static long getEntryTimeMillis(StationTableEntry entry, boolean departure, boolean useRealtime) {
        return getEntryTime(entry, departure, useRealtime).getTimeInMillis();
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
     * the last index when all have, and 0 for an empty list. The entries are station table
     * entries or stop entries, in time order.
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
            if (entry instanceof StationTableEntry) {
                time = getEntryTimeMillis((StationTableEntry) entry, departure, true);
            } else if (entry instanceof StopEntry) {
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
    public static boolean isOnDay(StationTableEntry entry, @Nullable MyCalendar day, boolean departure) {
        if (day == null) {
            return true;
        }
        return getEntryTime(entry, departure, false).getDaysInt() == day.getDaysInt();
    }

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

    /**
     * The icons of the entry's attributes that have one, in the attributes' order.
     */
    @NonNull
    public static List<Drawable> getAttributeDrawables(StationTableEntry entry, Context context) {
        List<Drawable> drawables = new ArrayList<>();
        JourneyPropertyList<Attribute> attributes = entry.getAttributes();
        if (attributes == null) {
            return drawables;
        }
        for (int i = 0; i < attributes.size(); i++) {
            Attribute attribute = attributes.get(i).getItem();
            if (attribute == null || attribute.getId() == null) {
                continue;
            }
            AttributeResourceProvider provider = new AttributeResourceProvider(context, attribute.getId());
            if (provider.hasAttributeIcon()) {
                Drawable drawable = provider.getDrawable();
                if (drawable != null) {
                    drawables.add(drawable);
                }
            }
        }
        return drawables;
    }

    /**
     * The attribute icons as text, each scaled to the given height and preceded by a space, or null
     * when the entry has none.
     */
    @Nullable
    public static Spannable getAttributes(StationTableEntry entry, Context context, int iconHeight) {
        List<Drawable> drawables = getAttributeDrawables(entry, context);
        if (drawables.isEmpty()) {
            return null;
        }
        SpannableStringBuilder text = new SpannableStringBuilder();
        for (Drawable drawable : drawables) {
            int height = drawable.getIntrinsicHeight();
            int width = height > 0 ? drawable.getIntrinsicWidth() * iconHeight / height : iconHeight;
            drawable.setBounds(0, 0, width, iconHeight);
            text.append(' ');
            int start = text.length();
            text.append('\uFFFC');
            text.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return text;
    }
}
