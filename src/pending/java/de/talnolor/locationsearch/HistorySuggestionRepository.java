/*
 * History-backed suggestion source: it reads station or location history depending on
 * stationsOnly, takes its result cap from main configuration, and ignores reference positions.
 */
package de.talnolor.locationsearch;

import android.content.Context;

import de.talnolor.app.MainConfig;
import de.talnolor.data.Location;
import de.talnolor.data.history.History;
import de.talnolor.data.history.HistoryRepository;

public class HistorySuggestionRepository extends DefaultSuggestionRepository {

    public static final int DEFAULT_MAX_RESULT_COUNT = 4;

    final HistoryRepository<Location> historyRepository;
    final int maxResultCount;

    public HistorySuggestionRepository(Context context, boolean stationsOnly) {
        // A minimum pattern length of 0 means no pattern is ever too short, so even an empty one
        // schedules an update 100 ms later instead of clearing the suggestions.
        super(context, 100, 0, stationsOnly, true);
        maxResultCount = MainConfig.getInstance().getInt("LOCATION_SEARCH_MAX_HISTORY_RESULTS", DEFAULT_MAX_RESULT_COUNT);
        historyRepository = stationsOnly ? History.getStationHistory() : History.getLocationHistory();
    }

    @Override
    protected UpdateTask createUpdateTask() {
        return new HistoryUpdateTask2(this);
    }

}
