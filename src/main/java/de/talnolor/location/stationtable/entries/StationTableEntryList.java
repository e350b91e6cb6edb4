/*
 * Builds the flat, time-sorted list of journey rows for a station board and keeps it in the
 * entries field. buildEntries creates one UngroupedJourneyEntry per stop entry and then calls
 * sortEntries. refreshEntries only changes the expansion state and calls sortEntries again.
 * sortEntries removes the old dividers, header and footer, sorts by time, inserts a DateEntry
 * where the day grows, puts the header first if it has messages and the footer last, then marks
 * group separators.
 */
package de.talnolor.location.stationtable.entries;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import de.talnolor.android.R;
import de.talnolor.app.MainConfig;
import de.talnolor.data.DateTimeValue;
import de.talnolor.data.Stop2;
import de.talnolor.data.StopEntry;
import de.talnolor.ui.view.ProductSignetView;
import de.talnolor.ui.view.StopTimeView;
import de.talnolor.utils.GeneralStationTableUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Builds a single list of all journeys of the station table and sorts the entries by time.
 */
public class StationTableEntryList extends StationTableBuilder {

    /**
     * Whether the table is a departure board. Fixed in the constructor and false without a stop
     * list. The comparator reads it on every sort, so it stays the same for the life of this list.
     */
    public final boolean departure;

    /**
     * Rows shown on the board, including dividers, header and footer after sorting; null until
     * buildEntries runs.
     */
    public List<StationTableEntry2> entries;

    public StationTableEntryList(Context context, EntriesResult data, StationTableHeader header, StationTableFooter footer) {
        super(context, data, header, footer);
        this.departure = data.stopList != null && data.stopList.getStationTableRequest().isDeparture();
    }

    /**
     * Creates a new list on each call, dropping earlier rows. Time column widths come from the
     * first element only and are reused for every row: realtime width from normal mode, schedule
     * width from countdown mode.
     */
    @Override
    public List<StationTableEntry2> buildEntries(boolean isDeparture) {

        entries = new ArrayList<>();

        List<StopEntry> elements = stationData.entries;
        int signetWidth = getSignetColumnWidth();
        int realtimeWidth = 0;
        int scheduleWidth = 0;
        AccessibilityTextBuilder builder = AccessibilityTextBuilder.create(context);
        for (int i = 0; i < elements.size(); i++) {
            StopEntry fareElement = elements.get(i);
            if (realtimeWidth == 0) {
                realtimeWidth = measureStopTimeWidth(fareElement.getStop(), false);
                scheduleWidth = measureStopTimeWidth(fareElement.getStop(), true);
            }

            entries.add(new UngroupedJourneyEntry(builder, fareElement,
                    departure, isDeparture,
                    isDifferentDirection(fareElement), signetWidth,
                    realtimeWidth, scheduleWidth));
        }

        // sort elements
        sortEntries(isDeparture);

        return entries;
    }

    /**
     * Requires buildEntries to have run, since it reuses that list; only StationTableEntry rows
     * get the passed flag as their expanded state.
     */
    @Override
    public List<StationTableEntry2> refreshEntries(boolean isDeparture) {

        // just update expanded state of entries
        for (Object entry : entries) {
            if (entry instanceof StationTableEntry) {
                ((StationTableEntry) entry).setExpanded(isDeparture);
            }
        }

        // resort entries
        sortEntries(isDeparture);

        return entries;
    }

    /**
     * Inserts a DateEntry before the first entry of each later day. add(i++, ...) puts the divider
     * at the entry's index and steps past it, so the loop's own i++ moves to the next row.
     * Example: rows on days 10, 10, 11 get dividers before the first and third, giving five items.
     * A row whose day is not greater than the last divider's day gets no divider.
     */
    public final void addLineHeaders(List<StationTableEntry2> entries) {
        DateTimeValue lastDate = null;

        for (int i = 0; i < entries.size(); i++) {
            Object entry = entries.get(i);
            if (entry instanceof StationTableEntry) {
                StationTableEntry e = (StationTableEntry) entry;
                DateTimeValue newDate = new DateTimeValue(e.getViewTypeId(), e.getPlatformNumber());
                if (lastDate == null || lastDate.daysSinceBase() < newDate.daysSinceBase()) {
                    lastDate = newDate;
                    entries.add(i++, new DateEntry(DateTextFormatter.create(context), newDate));
                }
            }
        }
    }

    /**
     * Starts at the minimum width and raises it to the widest signet, capping each raise at the
     * maximum. Example with min 40 and max 80: widths 30, 55 and 120 give 40, then 55, then 80.
     * measure(0, 0) passes unspecified specs, so the view reports its natural size.
     */
    public final int measureSignetWidth() {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        int dpWidth = 0;
        ProductSignetView signetView = (ProductSignetView) layoutInflater.inflate(R.layout.haf_view_stationtable_entry_signet, null, false);

        // minimum layout width
        int minWidth = (int) context.getResources().getDimension(R.dimen.haf_stationtable_min_line_width);
        int maxWidth = (int) context.getResources().getDimension(R.dimen.haf_stationtable_max_line_width);
        int signetWidth = minWidth;
        for (StopEntry element : stationData.entries) {
            signetView.setProduct(element.getJourney().getProduct());
            signetView.measure(0, 0);
            dpWidth = signetView.getMeasuredWidth();
            if (dpWidth > signetWidth) {
                signetWidth = Math.min(dpWidth, maxWidth);
            }
        }

        // use this dynamic size/optimum size of signet
        return signetWidth;
    }

    public final int measureStopTimeWidth(Stop2 stop, boolean countdown) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View v = layoutInflater.inflate(R.layout.haf_view_stationtable_entry_content, null, false);

        StopTimeView time = v.findViewById(R.id.text_stop_time);
        time.setWrapContentWidth(StopTimeView.WrapContentWidth.MAX_REAL_TIME);
        time.setCountdownMode(countdown, 0);
        time.setStop(stop);
        time.measure(0, 0);

        return time.getMeasuredWidth();
    }

    public final int getSignetColumnWidth() {
        return MainConfig.getInstance().getBoolean("STATIONTABLE_ADJUST_SIGNETS_AS_COLUMNS", false) ? measureSignetWidth() : 0;
    }

    /**
     * After a removal, i-- keeps the index on the element that moved into the freed slot, so
     * adjacent removable items are all caught.
     */
    public final void removeHeaders(List<StationTableEntry2> list) {
        for (int i = 0; i < list.size(); i++) {
            Object entry = list.get(i);
            if (entry instanceof DateEntry || entry instanceof StationTableHeader || entry instanceof StationTableFooter) {
                list.remove(i--);
            }
        }
    }

    /**
     * A row counts as a different direction when its stop location name differs from the request's
     * start location name; without a stop list, no row does.
     */
    public final boolean isDifferentDirection(StopEntry element) {
        if (stationData.stopList == null) {
            return false;
        }

        return !stationData.stopList.getStationTableRequest().getStartLocation().getName().equals(element.getStop().getLocation().getName());
    }

    /**
     * An empty list returns before anything is added, so no header or footer appears. Stripping
     * first stops repeated calls from stacking dividers.
     */
    public final void sortEntries(boolean isDeparture) {

        if (entries.isEmpty()) {
            return;
        }

        // remove previously added dividers, header and footer
        removeHeaders(entries);

        // sort elements
        Collections.sort(entries, new EntryTimeComparator(departure, isDeparture));

        // add line header dividers
        addLineHeaders(entries);

        if (header != null && header.hasMessages()) {
            entries.add(0, header);
        }

        if (footer != null) {
            entries.add(footer);
        }

        markGroupSeparators(entries);
    }

    /**
     * sortEntries passes the board type as the first argument and the caller's isDeparture flag as
     * the second, which here turns realtime use on or off.
     */
    public static class EntryTimeComparator implements Comparator<Object> {

        public final GeneralStationTableUtils.TimeComparator timeComparator = new GeneralStationTableUtils.TimeComparator();

        public EntryTimeComparator(boolean isDeparture, boolean realtimeEnabled) {
            timeComparator.setDeparture(isDeparture);
            timeComparator.setUseRealtime(realtimeEnabled);
        }

        @Override
        public int compare(Object x, Object y) {

            // Any pair involving a non-entry compares equal; Collections.sort is stable, so those
            // items keep their relative order.
            if (x instanceof StationTableEntry && y instanceof StationTableEntry) {
                StationTableEntry first = (StationTableEntry) x;
                StationTableEntry second = (StationTableEntry) y;

                return timeComparator.compare(first.getStopEntry(), second.getStopEntry());
            }

            return 0;
        }

    }

}
