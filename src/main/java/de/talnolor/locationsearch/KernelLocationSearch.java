/*
 * Creates kernel search tasks that build URL-backed location requests, with results limited to a
 * configured count that defaults to two.
 */
package de.talnolor.locationsearch;

import android.content.Context;

import de.talnolor.app.AppSettingsManager;
import de.talnolor.app.MainConfig;

public class KernelLocationSearch extends AbstractLocationSearch {

    private final int maxResults;

    public KernelLocationSearch(Context context) {
        super(context, 100, true, true, null, null);
        maxResults = MainConfig.getInstance().getInt("LOCATION_SEARCH_MAX_KERNEL_RESULTS", 2);
    }

    @Override
    public AbstractLocationSearch.SearchTask newSearchTask() {
        // While offline the limit passed is -1 instead of the configured count, and this is
        // checked each time a task is created.
        int resultLimit = AppSettingsManager.getInstance().isOffline() ? -1 : maxResults;
        return new KernelSearchTask(this, LocationSearchItem.SourceType.KERNEL, resultLimit, false);
    }
}
