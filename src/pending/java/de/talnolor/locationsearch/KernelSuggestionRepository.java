/*
 * Station-only suggestion source that waits 100 ms after input, needs at least one character,
 * ignores reference positions, and reads its result cap from main configuration, defaulting to 2.
 */
package de.talnolor.locationsearch;

import android.content.Context;

import de.talnolor.app.MainConfig;

public class KernelSuggestionRepository extends DefaultSuggestionRepository {

    public static final int DEFAULT_MAX_RESULT_COUNT = 2;

    final int maxResultCount;

    KernelSuggestionRepository(Context context) {
        super(context, 100, 1, true, true);
        maxResultCount = MainConfig.getInstance().getInt("LOCATION_SEARCH_MAX_KERNEL_RESULTS", DEFAULT_MAX_RESULT_COUNT);
    }

    @Override
    protected UpdateTask createUpdateTask() {
        return new KernelUpdateTask(this);
    }

}
