/*
 * Builds a new list holding the station table entries whose product class bits overlap the given
 * mask. A mask of 0 copies every entry in order, and a null table yields an empty list.
 */
package de.talnolor.stationtable.filter;

import de.talnolor.data.StationTable;
import de.talnolor.data.StationTableEntry;

import java.util.ArrayList;
import java.util.List;

public class StationTableFilter {

    public List<StationTableEntry> filter(final StationTable stationTable, final int productClass) {
        final List<StationTableEntry> filtered = new ArrayList<>();
        if (stationTable != null) {
            if (productClass == 0) {
                for (int i = 0; i < stationTable.size(); i++) {
                    filtered.add(stationTable.get(i));
                }
            } else {
                for (int i = 0; i < stationTable.size(); i++) {
                    final StationTableEntry entry = stationTable.get(i);
                    // This is a bitwise overlap test: an entry class of 4 with mask 6 gives 4 and
                    // is kept, while mask 3 gives 0 and the entry is dropped.
                    if ((entry.getProductClass() & productClass) != 0) {
                        filtered.add(entry);
                    }
                }
            }
        }

        return filtered;
    }

}
