/*
 * Turns the journeys of an EntriesResult into station table rows. buildEntries sorts and groups
 * the journeys through RouteGrouper. It then maps each item to a group header, a location header
 * or a grouped journey entry, wraps a non-empty list in header and footer, and marks separators.
 * The list is kept in the entries field so refreshEntries can update the journey rows in place,
 * which requires buildEntries to have run first.
 */
package de.talnolor.location.stationtable.entries;

import android.content.Context;

import de.talnolor.RouteGrouper;
import de.talnolor.app.MainConfig;
import de.talnolor.app.config.ProductFilterConfig;
import de.talnolor.data.ProductFilterKt;
import de.talnolor.data.StopList;
import de.talnolor.positioning.GeoPositioning;
import de.talnolor.stationtable.viewmodel.StationBoardViewModel;
import de.talnolor.utils.GeneralStationTableUtils;
import de.talnolor.utils.SimpleCurrentPositionResolver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Builder for the station table entry list.
 * The journeys of the result are grouped and wrapped into group headers, location headers and grouped journey entries.
 */
public class StationTableJourneyBuilder extends StationTableBuilder {

    public List<StationTableEntry2> entries;

    public StationTableJourneyBuilder(Context context, EntriesResult stationData, StationTableHeader header, StationTableFooter footer) {
        super(context, stationData, header, footer);
    }

    /**
     * Create a list of all StationTable elements
     *
     * @return the entries to display, empty if there is no result
     */
    @Override
    public List<StationTableEntry2> buildEntries(boolean isRealtime) {
        // Without a stop list an immutable empty list is returned, and the entries field keeps its
        // earlier value, which may still be null.
        if (stationData.stopList == null) {
            return Collections.emptyList();
        }

        this.entries = new ArrayList<>();
        boolean isDeparture = stationData.stopList.getStationTableRequest().isDeparture();
        List<RouteGrouper.ListItem> groupList = loadSortedJourneys(isDeparture);
        AccessibilityTextBuilder textBuilder = AccessibilityTextBuilder.create(context);
        // The checks run in order: a visible entry becomes a group header, a pinned header becomes
        // a location header, and any other item with an entry becomes a grouped journey row. Items
        // matching none of these are skipped.
        for (RouteGrouper.ListItem item : groupList) {
            if (RouteGrouper.isVisibleEntry(item, stationData.stopList)) {
                addFilterEntry(entries, item);
            } else if (RouteGrouper.isPinnedHeader(item, stationData.stopList)) {
                addLocationEntry(entries, item);
            } else if (item.entry != null) {
                addGroupedEntry(entries, stationData.stopList, isDeparture, isRealtime, textBuilder, item);
            }
        }

        // Header and footer are added only when there is at least one row. The header also needs
        // messages, and it goes in at index 0 so it stays first.
        if (!entries.isEmpty()) {
            if (header != null && header.hasMessages()) {
                entries.add(0, header);
            }

            if (footer != null) {
                entries.add(footer);
            }
        }

        markGroupSeparators(entries);
        return entries;
    }

    @Override
    public List<StationTableEntry2> refreshEntries(boolean showRealtime) {
        // Only journey rows change; header, footer and group rows stay as built, and the same list
        // instance is returned.
        for (StationTableEntry2 entry : entries) {
            if (entry instanceof StationTableEntry) {
                ((StationTableEntry) entry).setExpanded(showRealtime);
            }
        }
        markGroupSeparators(entries);
        return entries;
    }

    public final void addGroupedEntry(List<StationTableEntry2> entries, StopList result, boolean isDeparture, boolean isRealtime, AccessibilityTextBuilder textBuilder, RouteGrouper.ListItem item) {

        StationBoardViewModel viewModel = new StationBoardViewModel(context);
        viewModel.setEntries(item.entry.entries);
        // The group initially selects its next best time entry.
        viewModel.setSelectedIndex(GeneralStationTableUtils.getNextBestTimeEntry(item.entry.entries, isDeparture));
        viewModel.setScheduleDay(result.getStationTableRequest().getDate());
        viewModel.setDeparture(isDeparture);
        viewModel.setRealtime(isRealtime);
        // The view model's cancelled-only flag carries the result of isDirectionChanged.
        viewModel.setCancelledOnly(isDirectionChanged(item));
        entries.add(new GroupedJourneyEntry(textBuilder, item.entry.first(), viewModel));
    }

    public final void addLocationEntry(List<StationTableEntry2> entries, RouteGrouper.ListItem item) {
        LocationGroupHeader headerEntry = new LocationGroupHeader(context, item.entry.first().getStop().getLocation(), null);
        // The position arrives through a callback, possibly after the header has been added.
        // applyPosition ignores a null result, which leaves the header without a point.
        new SimpleCurrentPositionResolver(context).getLastPosition(point -> applyPosition(headerEntry, point));
        entries.add(headerEntry);
    }

    public final void addFilterEntry(List<StationTableEntry2> entries, RouteGrouper.ListItem item) {
        entries.add(new GroupHeaderEntry(context, item.rank));
    }

    public final ArrayList<RouteGrouper.ListItem> loadSortedJourneys(boolean isDeparture) {
        RouteGrouper.SortOptions grouperSorting = null;
        // The config flag turns on chronological sorting inside groups, which then uses scheduled
        // rather than realtime times. Otherwise RouteGrouper gets null sort options.
        if (MainConfig.getInstance().getBoolean("STATION_TABLE_SORT_GROUP_ENTRIES_CHRONOLOGICAL", false)) {
            grouperSorting = new RouteGrouper.SortOptions().setDeparture(isDeparture).setUseRealtime(false);
        }
        ArrayList<RouteGrouper.ListItem> stopSet;
        int[] codes = ProductFilterKt.getProductCodes(ProductFilterConfig.getFilters(context, ProductFilterConfig.ConfigKey.STB_GROUPS));
        // Rows come from buildRows when RouteGrouper allows the result type; otherwise items are
        // grouped by product mask and flattened.
        if (usesGroupedSort()) {
            stopSet = RouteGrouper.buildRows(codes, stationData.entries, grouperSorting, isDeparture, stationData.stopList);
        } else {
            stopSet = RouteGrouper.flatten(RouteGrouper.groupByMask(codes, stationData.entries, grouperSorting), isDeparture);
        }
        return stopSet;
    }

    public final boolean usesGroupedSort() {
        return stationData.stopList != null && RouteGrouper.isTypeAllowed(stationData.stopList);
    }

    /**
     * Checks if the first stop of an entry lies at another station than the one of the result list,
     * as long as the result is not sorted in groups
     *
     * @param listItem current entry to check
     * @return true if the station names differ
     */
    public final boolean isDirectionChanged(RouteGrouper.ListItem listItem) {
        if (stationData.stopList == null) {
            return false;
        }
        // Stations are compared by name, so two stations with the same name count as unchanged,
        // and grouped sort always yields false. For example, a request at station A whose group
        // starts at station B gives true unless grouped sort is active.
        return !stationData.stopList.getStationTableRequest().getStartLocation().getName().equals(listItem.entry.entries.get(0).getStop().getLocation().getName()) && !usesGroupedSort();
    }

    public static void applyPosition(LocationGroupHeader headerEntry, GeoPositioning p) {
        if (p != null) {
            headerEntry.updatePoint(p.getPoint());
        }
    }
}
