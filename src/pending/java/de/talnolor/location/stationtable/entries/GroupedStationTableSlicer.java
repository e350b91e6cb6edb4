/*
 * Turns a station table subset into a flat list of view models made of group headers, grouped
 * entry rows and a trailing footer. createViewModels asks the aggregator for a sequence of grouped
 * entries and maps each one to a product group header, a location group header or a grouped entry
 * row. It then sets the dividers. The list is kept in a field so that updateViewModels can switch
 * countdown mode on the same rows without grouping again. Entries are split per station when the
 * aggregator reports the table as multi-group; otherwise they are grouped by product group masks
 * only.
 */
package de.talnolor.location.stationtable.entries;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.talnolor.StationTableEntryAggregator;
import de.talnolor.android.R;
import de.talnolor.app.TalnolorConfig;
import de.talnolor.data.StationTable;
import de.talnolor.stationtable.viewmodel.GroupedStationTableEntryViewModel;
import de.talnolor.utils.GeneralStationTableUtils;
import de.talnolor.utils.ProductGroupResourceProvider;
import de.talnolor.utils.SimpleCurrentPositionResolver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GroupedStationTableSlicer extends StationTableSlicer {

    /**
     * Last list built by createViewModels; it is null until then, and updateViewModels treats that
     * as nothing to update.
     */
    private List<Object> viewModels;

    public GroupedStationTableSlicer(@NonNull Context context, @NonNull StationTableSubset stationTableSubset,
            @Nullable FooterViewModel footerViewModel) {
        super(context, stationTableSubset, footerViewModel);
    }

    @Override
    public List<Object> createViewModels(boolean isCountdown) {

        if (stationTableSubset.stationTable == null) {
            return Collections.emptyList();
        }

        // A new list is made on each call, so rows from an earlier build are replaced rather than
        // merged.
        viewModels = new ArrayList<>();

        final boolean isDepartureTable = stationTableSubset.stationTable.isDepartureTable();
        final ArrayList<StationTableEntryAggregator.Entry> entries = buildGroupedEntries(isDepartureTable);
        final EntryFormatter entryFormatter = EntryFormatter.create(context);

        // The checks run in this order, so an entry that is a product group header is never tested
        // as a location header, and an item that matches neither and has no entry is skipped.
        for (StationTableEntryAggregator.Entry entry : entries) {

            if (StationTableEntryAggregator.isProductGroupHeader(entry, stationTableSubset.stationTable)) {
                addGroupHeader(viewModels, entry);
            } else if (StationTableEntryAggregator.isLocationGroupHeader(entry, stationTableSubset.stationTable)) {
                addLocationGroupHeader(viewModels, entry);
            } else if (entry.entry != null) {
                addGroupedEntry(viewModels, stationTableSubset.stationTable, isDepartureTable, isCountdown, entryFormatter, entry);
            }
        }

        // The footer is added only when at least one row exists, so an empty result stays empty.
        if (!viewModels.isEmpty()) {
            viewModels.add(footerViewModel);
        }

        // This runs last because each row's divider depends on the item after it, including the
        // footer.
        updateDividerVisibility(viewModels);

        return viewModels;
    }

    @Override
    public List<Object> updateViewModels(boolean isCountdown) {
        // Before any build there are no rows, so an empty list is returned.
        if (viewModels == null) {
            return Collections.emptyList();
        }
        // Only countdown mode changes here; the grouping, order and headers stay as they were
        // built.
        for (Object viewModel : viewModels) {
            if (viewModel instanceof EntryViewModel) {
                ((EntryViewModel) viewModel).setCountdown(isCountdown);
            }
        }

        updateDividerVisibility(viewModels);

        return viewModels;
    }

    private boolean hasMultipleGroups() {
        return stationTableSubset.stationTable != null && StationTableEntryAggregator.isMultiGroup(stationTableSubset.stationTable);
    }

    private ArrayList<StationTableEntryAggregator.Entry> buildGroupedEntries(boolean isDeparture) {
        TalnolorConfig talnolorConfig = TalnolorConfig.getInstance();

        // Stays null unless chronological sorting of group entries is enabled in the config;
        // real-time ordering is a second flag applied on top of it.
        StationTableEntryAggregator.ChronologicalCompareParams chronologicalCompareParams = null;
        if (talnolorConfig.getBool("STATION_TABLE_SORT_GROUP_ENTRIES_CHRONOLOGICAL", false)) {
            chronologicalCompareParams = new StationTableEntryAggregator.ChronologicalCompareParams()
                    .setSortByDeparture(isDeparture)
                    .setSortByRealTime(talnolorConfig.getBool("STATION_TABLE_SORT_GROUP_ENTRIES_USE_RT", false));
        }

        final ProductGroupResourceProvider resProvider = new ProductGroupResourceProvider(context, R.array.haf_prodgroups_stationtable);
        final int[] groupMasks = resProvider.getGroupMasks();

        // A multi-group table is split per station, with the table passed along; otherwise entries
        // are grouped by the product masks and then flattened into one sequence.
        if (hasMultipleGroups()) {
            return StationTableEntryAggregator.buildStationGroups(groupMasks, stationTableSubset.filteredEntries, chronologicalCompareParams,
                    isDeparture, stationTableSubset.stationTable);
        } else {
            return StationTableEntryAggregator.buildEntrySequence(StationTableEntryAggregator.buildGroups(groupMasks,
                    stationTableSubset.filteredEntries, chronologicalCompareParams), isDeparture);
        }
    }

    private void addGroupHeader(List<Object> viewModels, StationTableEntryAggregator.Entry entry) {
        viewModels.add(new GroupHeaderViewModel(context, entry.groupID));
    }

    private void addLocationGroupHeader(List<Object> viewModels, StationTableEntryAggregator.Entry entry) {
        final LocationGroupHeaderViewModel headerViewModel = new LocationGroupHeaderViewModel(context, entry.entry
                .getRepresentative().getStop().getLocation(), null);
        // The header starts without a position; the lookup callback receives this slicer and the
        // header.
        new SimpleCurrentPositionResolver(context).getLastPosition(new LastPositionCallback(this, headerViewModel));
        viewModels.add(headerViewModel);
    }

    private void addGroupedEntry(@NonNull List<Object> viewModels, @NonNull StationTable stationTable, boolean isDepartureTable,
            boolean isCountdown, @NonNull EntryFormatter entryFormatter, @NonNull StationTableEntryAggregator.Entry entry) {
        final GroupedStationTableEntryViewModel groupedViewModel = new GroupedStationTableEntryViewModel(context);
        groupedViewModel.setEntries(entry.entry.group);
        // Index of the entry in the group whose time is the next best match for the direction of
        // the table.
        groupedViewModel.setNextBestEntryIndex(GeneralStationTableUtils.getNextBestTimeEntry(entry.entry.group, isDepartureTable));
        groupedViewModel.setRequestTime(stationTable.getRequestParams().getDate());
        groupedViewModel.setDeparture(isDepartureTable);
        groupedViewModel.setCountDown(isCountdown);
        groupedViewModel.setShowStationName(shouldShowStationName(entry));

        viewModels.add(new GroupedEntryViewModel(entryFormatter, entry.entry.getRepresentative(), groupedViewModel));
    }

    /**
     * Requires a non-empty group, because the stop of its first entry decides the result. The name
     * is shown only when that stop differs from the requested start station and the table is not
     * multi-group; with no table it is hidden.
     */
    private boolean shouldShowStationName(StationTableEntryAggregator.Entry entry) {
        if (stationTableSubset.stationTable == null) {
            return false;
        } else {
            return !stationTableSubset.stationTable.getRequestParams().getStart().getName()
                    .equals(entry.entry.group.get(0).getStop().getLocation().getName())
                    && !hasMultipleGroups();
        }
    }


}
