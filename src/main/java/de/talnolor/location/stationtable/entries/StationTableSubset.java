package de.talnolor.location.stationtable.entries;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.talnolor.data.StationTable;
import de.talnolor.data.StationTableEntry;

import java.util.List;

/**
 * Contains a subset of {@link StationTableEntry}s that should be displayed on a list together and the calculated
 * information a slicer works with.
 */
public final class StationTableSubset {

    /**
     * Null when no table is available. The grouped slicer then returns no rows. The ungrouped
     * slicer still lists filteredEntries, treats them as arrivals and never shows station names.
     */
    @Nullable
    public final StationTable stationTable;
    /**
     * The entries the slicers turn into rows. stationTable is read only for its type and request
     * params.
     */
    @NonNull
    public final List<StationTableEntry> filteredEntries;
    public final boolean isOneEntryNotOnRequestDay;
    public final boolean isOneEntryRealtime;

    public StationTableSubset(@Nullable StationTable stationTable, @NonNull List<StationTableEntry> filteredEntries,
            boolean isOneEntryNotOnRequestDay, boolean isOneEntryRealtime) {
        this.stationTable = stationTable;
        this.filteredEntries = filteredEntries;
        this.isOneEntryNotOnRequestDay = isOneEntryNotOnRequestDay;
        this.isOneEntryRealtime = isOneEntryRealtime;
    }
}
