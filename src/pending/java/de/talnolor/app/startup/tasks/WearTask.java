/*
 * Performs wear startup work only when the app has wear support. It checks device connection,
 * reports completion, and then does a one-time resync of all favorites to the wear side, stored as
 * a flag in the firststart map.
 */
package de.talnolor.app.startup.tasks;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import de.talnolor.app.TalnolorConfig;
import de.talnolor.app.startup.StartupPriority;
import de.talnolor.app.startup.StartupTask;
import de.talnolor.app.startup.StartupTaskExecutedCallback;
import de.talnolor.storage.MapStorage;
import de.talnolor.storage.StorageFactory;
import de.talnolor.utils.AppUtils;
import de.talnolor.wear.WearDataItemSynchronizer;
import de.talnolor.wear.WearUtils;

public class WearTask extends StartupTask {

    public WearTask(@Nullable StartupTaskExecutedCallback callback) {
        super(StartupPriority.NORMAL, callback);
    }

    @Override
    public void run() {
        if (!AppUtils.hasWear()) {
            // Without wear support nothing else runs, including the favorite sync.
            notifyTaskComplete();
            return;
        }
        checkWearConnected();
        // Completion is reported before the favorite sync, so that sync runs after the task has
        // signalled it is done.
        notifyTaskComplete();
        syncInitialFavorites();
    }

    private void syncInitialFavorites() {
        MapStorage firstStart = StorageFactory.getMap("firststart");
        // The sync also needs take-me-there enabled. Only the key's presence is checked, so the
        // stored "true" value itself is never read.
        if (TalnolorConfig.getInstance().isTakeMeThereEnabled() && AppUtils.hasWear() &&
                !firstStart.containsKey("initial_favorite_sync")) {
            WearDataItemSynchronizer.resyncAllFavorites();
            // The flag is written only after the resync call returns, so a run that ends before
            // this point resyncs again next time.
            firstStart.put("initial_favorite_sync", "true");
        }
    }

    private void checkWearConnected() {
        AppCompatActivity activity = getActivity();
        if (activity != null) {
            // Without an activity the connection check is skipped.
            WearUtils.checkWearDeviceConnected(activity, null);
        }
    }
}
