package de.talnolor.notification.net;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.talnolor.data.GenericPushAbo;
import de.talnolor.data.MyCalendar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Converts between the push line filter strings of the webview and GenericPushAbo objects.
 *
 * The filter strings are kept as they are in TimeInterval objects.
 */
public final class HciPushLineFilterConverter {

    /**
     * A boolean array having a position for each day of the week, all of them selected.
     */
    public final static boolean[] DEFAULT_SELECTED_WEEK_DAYS = new boolean[]{true, true, true, true, true, true, true};

    /**
     * Selected weekdays, one character per day. A 1 represents that the day was selected,
     * a 0 represents an unselected day.
     */
    private String selectedWeekdays = null;
    /**
     * Kept free of duplicates by addInterval, in the order intervals were added.
     */
    private List<TimeInterval> intervals = new ArrayList<>();

    private HciPushLineFilterConverter() {
    }

    /**
     * This is the preferred way of instantiating this class. It will parse the format
     * for time intervals used by the application`s WebView.
     *
     * @param filterString Format Example: "1;0111111;09:30;21:45" - a version marker, the weekday
     *                     flags and pairs of begin and end times
     * @return HciPushLineFilterConverter instance
     */
    public static @NonNull HciPushLineFilterConverter fromWebString(@Nullable String filterString) {
        HciPushLineFilterConverter converter = new HciPushLineFilterConverter();

        // A null string, fewer than two chunks, or a version other than "1" gives an empty
        // converter with null weekdays. toWebString then returns null and toPushAbos treats it as
        // no filter.
        if (filterString == null) {
            return converter;
        }

        String[] filterChunks = filterString.split(";");

        if (filterChunks.length < 2) {
            return converter;
        }

        if (!filterChunks[0].equals("1")) {
            return converter;
        }

        // The weekday string is taken as is.
        converter.selectedWeekdays = filterChunks[1];

        // Times are consumed in pairs and a trailing unpaired time is ignored. Example:
        // "1;0111111;09:30;21:45;22:00" yields one interval.
        for (int i = 2; i < filterChunks.length - 1; i += 2) {
            addInterval(converter, new TimeInterval(filterChunks[i], filterChunks[i + 1]));
        }

        return converter;
    }

    /**
     * Adds a time interval to the converter object, only if it is not already part of
     * the time intervals.
     *
     * @param converter HciPushLineFilterConverter object to which the {@link TimeInterval} should be added
     * @param interval  The {@link TimeInterval} instance, which should be added to the intervals
     *                  list of the filter Object.
     */
    private static void addInterval(HciPushLineFilterConverter converter, TimeInterval interval) {
        // Duplicates are found through TimeInterval.equals, which compares the text form, so
        // "24:00" and "23:59" match.
        if (!converter.intervals.contains(interval)) {
            converter.intervals.add(interval);
        }
    }

    /**
     * Returns a web filter string representing the current state as long as
     * selectedWeekdays is not null. Format Example: "1;0111111;09:30;21:45"
     *
     * @return The filter String to be used for the webview
     */
    public @Nullable String toWebString() {
        if (selectedWeekdays == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder();
        builder.append("1");
        builder.append(";");
        builder.append(selectedWeekdays);
        builder.append(";");

        for (int i = 0; i < intervals.size(); i++) {
            builder.append(intervals.get(i).toString());
            if (i < intervals.size() - 1) {
                builder.append(";");
            }
        }

        // A single interval is written twice, e.g. "1;1111111;09:30;21:45;09:30;21:45". Parsing
        // drops the duplicate again. With no intervals the string ends after the weekdays and ";".
        if (intervals.size() == 1) {
            builder.append(";");
            builder.append(intervals.get(0).toString());
        }

        return builder.toString();
    }

    /**
     * This will return a filter for given PushAbo objects. The weekdays are taken from the first
     * abo, each abo with an interval adds a TimeInterval.
     *
     * @param aboList list of all GenericPushAbos representing a single subscription
     * @return new HciPushLineFilterConverter instance
     */
    public static @NonNull HciPushLineFilterConverter fromPushAbos(@NonNull List<GenericPushAbo> aboList) {
        HciPushLineFilterConverter converter = new HciPushLineFilterConverter();

        if (aboList.size() == 0) {
            return converter;
        }

        // Weekdays are only set when the first abo has both bounds. Otherwise toWebString returns
        // null.
        if (aboList.get(0).getIntervallBegin() == null || aboList.get(0).getIntervallEnd() == null) {
            return converter;
        }

        StringBuilder builder = new StringBuilder();
        for (boolean weekday : aboList.get(0).getSelectedWeekdays()) {
            if (weekday) {
                builder.append("1");
            } else {
                builder.append("0");
            }
        }

        converter.selectedWeekdays = builder.toString();


        for (GenericPushAbo abo : aboList) {
            if (abo.getIntervallBegin() == null || abo.getIntervallEnd() == null) {
                continue;
            }

            MyCalendar begin = abo.getIntervallBegin();
            // Midnight of the following day (day 1, time 0) is written as "24:00", which
            // TimeInterval stores as "23:59".
            String beginS = begin.getDaysInt() == 1 && begin.getTimeInt() == 0 ? "24:00" : begin.getISO8601Time();
            MyCalendar end = abo.getIntervallEnd();
            String endS = end.getDaysInt() == 1 && end.getTimeInt() == 0 ? "24:00" : end.getISO8601Time();

            addInterval(converter, new TimeInterval(beginS, endS));
        }

        return converter;
    }

    /**
     * Converts the filter into PushAbos. Existing abos are reused for the intervals (keeping their
     * abo ids), additional abos are created for further intervals and excessive abos are returned
     * for removal.
     *
     * @param lineId                  Node ID on which we want to subscribe
     * @param originalList            PushAbos that we previously subscribed to
     * @param outputSubscribeRequests The PushAbos that should be sent to subscribe to the server
     * @param outputUnsubscribeIds    The PushAbos we don't want to keep subscribed.
     */
    public void toPushAbos(@NonNull String lineId, @NonNull List<GenericPushAbo> originalList, @NonNull List<GenericPushAbo> outputSubscribeRequests, @NonNull List<GenericPushAbo> outputUnsubscribeIds) {
        // Without weekday flags a single abo is sent: the first existing one, or a new one on all
        // days with no interval. Remaining originals are removed by the loop below.
        if (toWeekdayFlags() == null) {
            // use the first existing abo or create a single push abo without interval
            GenericPushAbo abo = originalList.size() > 0 ? originalList.get(0) : createAbo(lineId, DEFAULT_SELECTED_WEEK_DAYS, null);
            outputSubscribeRequests.add(abo);
        } else {
            for (int i = 0; i < intervals.size(); i++) {
                // Existing abos are paired with intervals by index, so their abo IDs are kept.
                if (i < originalList.size()) {
                    GenericPushAbo abo = originalList.get(i);
                    abo.setSelectedWeekdays(toWeekdayFlags());
                    abo.setIntervallBegin(intervals.get(i).toBeginCalendar(), 0, 0);
                    abo.setIntervallEnd(intervals.get(i).toEndCalendar(), 0, 0);
                    outputSubscribeRequests.add(abo);
                } else {
                    outputSubscribeRequests.add(createAbo(lineId, toWeekdayFlags(), intervals.get(i)));
                }
            }
        }

        //if there are more active Push Abos than we currently want, remove all of those!
        for (int i = outputSubscribeRequests.size(); i < originalList.size(); i++) {
            outputUnsubscribeIds.add(originalList.get(i));
        }
    }

    /**
     * Creates a generic push abo for the given push line on the given weekdays with an optional
     * time range.
     */
    private GenericPushAbo createAbo(@NonNull String lineId, @NonNull boolean[] weekdays, @Nullable TimeInterval interval) {
        GenericPushAbo.Builder builder = new GenericPushAbo.Builder()
                .setNodeId(lineId)
                .setSelectedWeekDays(weekdays)
                .setStatus("ACTIVE");
        if (interval != null) {
            builder.setIntervalBegin(interval.toBeginCalendar());
            builder.setIntervalEnd(interval.toEndCalendar());
        }
        return builder.build();
    }

    /**
     * @return The boolean array, that represents which days of the week are selected.
     */
    private @Nullable boolean[] toWeekdayFlags() {
        if (selectedWeekdays == null) {
            return null;
        }

        boolean[] weekDays = new boolean[7];
        // Example: "0111111" leaves the first day unselected and the rest selected. Any character
        // other than '1' is unselected, and a shorter string leaves the trailing days unselected.
        for (int i = 0; i < selectedWeekdays.length(); i++) {
            weekDays[i] = selectedWeekdays.charAt(i) == '1';
        }

        return weekDays;
    }

    /**
     * A time interval of a line subscription. "24:00" is stored as "23:59".
     */
    static class TimeInterval {
        private final String begin;
        private final String dayStart = "24:00";
        private final String dayEnd = "23:59";
        private final String end;

        TimeInterval(@NonNull String startTime, @NonNull String endTime) {
            // "24:00" is stored as "23:59" so it parses as a time on the same day. The calendar
            // methods add 59 seconds to reach the end of the day.
            this.begin = startTime.equals(dayStart) ? dayEnd : startTime;
            this.end = endTime.equals(dayStart) ? dayEnd : endTime;
        }

        MyCalendar toBeginCalendar() {
            // The time is passed without its colon, e.g. "09:30" becomes 930.
            MyCalendar begin = MyCalendar.convIntDateTimeToMyCalendar(0, Integer.parseInt(this.begin.replace(":", "")));
            if (this.begin.equals(dayEnd)) {
                begin.set(Calendar.SECOND, 59);
            }
            return begin;
        }

        MyCalendar toEndCalendar() {
            int beginInt = Integer.parseInt(this.begin.replace(":", ""));
            int endInt = Integer.parseInt(this.end.replace(":", ""));
            // An end before the begin crosses midnight and is placed on day 1. Example: 22:00 to
            // 06:00 gives 2200 > 600. Equal begin and end stay on day 0.
            MyCalendar end = MyCalendar.convIntDateTimeToMyCalendar(beginInt > endInt ? 1 : 0, endInt);
            if (this.end.equals(dayEnd)) {
                end.set(Calendar.SECOND, 59);
            }
            return end;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == null) {
                return false;
            }

            if (getClass() != obj.getClass()) {
                return false;
            }

            // Compared by text so the normalized and "24:00" forms count as equal.
            return this.toString().equals(obj.toString());
        }

        @Override
        public String toString() {
            // "23:59" is always written back as "24:00", including an explicit "23:59" input.
            return (begin.equals(dayEnd) ? dayStart : begin) + ";" + (end.equals(dayEnd) ? dayStart : end);
        }

    }
}
