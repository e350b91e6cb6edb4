/*
 * Walks the history entries in their stored order and turns into suggestions those the owning
 * search accepts and whose alias or name matches. It then posts the loading state and the results
 * through the base task.
 */
package de.talnolor.locationsearch;

import de.talnolor.data.history.HistoryItem;
import de.talnolor.data.history.SmartLocation;
import de.talnolor.positioning.GeoPositioning;

import java.util.List;

public class HistorySearchTask extends BaseLocationSearch.SearchTask {

    public final HistoryLocationSearch locationSearch;

    public HistorySearchTask(HistoryLocationSearch historyLocationSearch) {
        historyLocationSearch.super();
        this.locationSearch = historyLocationSearch;
    }

    @Override
    public void search(String query, GeoPositioning position) {
        postLoading(true);
        LocationSearchResults results = new LocationSearchResults();
        List<HistoryItem<SmartLocation>> historyItems = locationSearch.history.getItems();
        for (int i = 0; i < historyItems.size(); i++) {
            SmartLocation item = historyItems.get(i).getData();
            if (locationSearch.acceptsLocation(item.getLocation())) {
                if (locationSearch.matches(query, item)) {
                    // The index passed is the entry's place in the history list, not its place in
                    // the results.
                    results.add(new LocationSearchItem(
                            item.getLocation(),
                            LocationSearchItem.SourceType.HISTORY,
                            i));
                    // An empty query is never capped. A maxResults of zero or less never equals
                    // the size after an add, so it sets no cap either.
                    if (!query.isEmpty() && results.size() == locationSearch.maxResults) {
                        break;
                    }
                }
            }
        }
        postLoading(false);
        postResults(results);
    }
}
