package de.talnolor.location.stationtable.entries;

import android.content.Context;

import java.util.List;

/**
 * Base class for builders of station table entries.
 */
public abstract class StationTableBuilder {

    public final Context context;
    public final StationTableHeader header;
    public final EntriesResult stationData;
    public final StationTableFooter footer;

    public StationTableBuilder(Context context, EntriesResult stationData, StationTableHeader header, StationTableFooter footer) {
        this.context = context;
        this.stationData = stationData;
        this.footer = footer;
        this.header = header;
    }

    /**
     * Create a new list of StationTableEntry2 according to the data handled by this builder.
     *
     * @param isRealtime true if realtime should be displayed
     * @return the entries to display
     */
    public abstract List<StationTableEntry2> buildEntries(boolean isRealtime);

    /**
     * Updates the current list of entries for the given realtime flag.
     *
     * @param isRealtime true if realtime should be displayed
     * @return the entries to display
     */
    public abstract List<StationTableEntry2> refreshEntries(boolean isRealtime);

    /**
     * Sets 'enabled' on each journey entry that is directly followed by another journey entry, clears it on the others.
     *
     * @param entries current entries list to apply properties to
     */
    public final void markGroupSeparators(List<StationTableEntry2> entries) {
        for (int i = 0; i < entries.size(); i++) {
            StationTableEntry2 entry1 = entries.get(i);
            if (entry1 instanceof StationTableEntry) {
                ((StationTableEntry) entry1).setEnabled(i < entries.size() - 1 && entries.get(i + 1) instanceof StationTableEntry);
            }
        }
    }
}
