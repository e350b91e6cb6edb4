/*
 * Keeps the entries of a stop list whose product class shares at least one bit with a filter mask.
 * A mask of 0 keeps every entry, and a null list gives an empty result. Example: with mask 6,
 * class 4 is kept (4 & 6 = 4) and class 1 is dropped.
 */
package de.talnolor.stationtable.filter;

import de.talnolor.data.StopEntry;
import de.talnolor.data.StopList;
import de.talnolor.utils.HafaslibUtils;

import java.util.ArrayList;
import java.util.List;

public class EntryFilter {

    public List<StopEntry> filterEntries(StopList stopList, int flexFilter) {
        ArrayList<StopEntry> newEntries = new ArrayList<>();

        if (stopList != null) {
            if (flexFilter == 0) {
                newEntries.addAll(HafaslibUtils.entries(stopList).asList());
            } else {
                for (StopEntry entry : HafaslibUtils.entries(stopList)) {
                    if ((entry.getJourney().getProduct().getProductClass() & flexFilter) != 0) {
                        newEntries.add(entry);
                    }
                }
            }
        }

        return newEntries;
    }
}
