/*
 * Searches either the station history or the location history, picked once by stationsOnly, for
 * entries whose alias or name matches the query. Because the minimum query length is zero, an
 * empty query also runs a search, and positioning updates are ignored.
 */
package de.talnolor.locationsearch;

import android.content.Context;

import de.talnolor.app.MainConfig;
import de.talnolor.data.history.History;
import de.talnolor.data.history.HistoryRepository;
import de.talnolor.data.history.SmartLocation;

public class HistoryLocationSearch extends BaseLocationSearch {

    public final int maxResults;
    public final HistoryRepository<SmartLocation> history;

    public HistoryLocationSearch(Context c, boolean stationsOnly) {
        super(c, 100, 0, stationsOnly, true);
        maxResults = MainConfig.getInstance().getInt("LOCATION_SEARCH_MAX_HISTORY_RESULTS", 4);
        history = stationsOnly ? History.getStationHistory() : History.getLocationHistory();
    }

    @Override
    public SearchTask newSearchTask() {
        return new HistorySearchTask(this);
    }

    public final boolean matches(String query, SmartLocation item) {
        // The alias is tried first, and the name is checked when the alias is absent or does not
        // match.
        return (item.getAlias() != null && matchesAllWords(query, item.getAlias())) ||
                matchesAllWords(query, item.getLocation().getName());
    }
}
