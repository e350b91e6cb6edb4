/*
 * Sets up the shared location search for online requests with a delay value of 1000 and contacts
 * disabled. It creates ONLINE tasks that show the empty message when nothing is found.
 */
package de.talnolor.locationsearch;

import android.content.Context;

import de.talnolor.app.MainConfig;

/**
 * Online location search using the TALNOLOR location request.
 */
public class OnlineLocationSearch extends AbstractLocationSearch {

    public OnlineLocationSearch(Context context, boolean stationsOnly, String attributeFilter, String typeFilter) {
        super(context, 1000, stationsOnly, false, attributeFilter, typeFilter);
    }

    @Override
    public SearchTask newSearchTask() {
        // The result limit is read from MainConfig each time a task is created, with 25 as the
        // default.
        int maxResults = MainConfig.getInstance().getInt("LOCATION_SEARCH_MAX_RESULT_COUNT", 25);
        return new OnlineSearchTask(this, LocationSearchItem.SourceType.ONLINE, maxResults, true);
    }

}
