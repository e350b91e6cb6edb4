package de.talnolor.wear;

import android.content.Context;

/**
 * Sends the home location, the take-me-there favourites and the favourite locations to the watch
 * again, when the watch asks for its initial sync.
 */
class InitialSyncTask implements Runnable {

    private final Context context;

    InitialSyncTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        WearDataItemSynchronizer.createInstance(context.getApplicationContext());
        WearDataItemSynchronizer.resyncAllFavorites();
    }
}
