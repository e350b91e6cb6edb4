/*
 * Startup task at normal priority that reports completion at once and then asks NetworkMapManager
 * to load the network map for the current activity, so later startup tasks are not held back by
 * the load.
 */
package de.talnolor.app.startup.tasks;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import de.talnolor.app.startup.StartupPriority;
import de.talnolor.app.startup.StartupTask;
import de.talnolor.app.startup.StartupTaskExecutedCallback;
import de.talnolor.maps.manager.NetworkMapManager;

public class NetworkMapManagerTask extends StartupTask {

    public NetworkMapManagerTask(@Nullable StartupTaskExecutedCallback callback) {
        super(StartupPriority.NORMAL, callback);
    }

    @Override
    public void run() {
        // Completion is reported before the blocking map load, so startup does not wait for it.
        notifyTaskComplete();
        AppCompatActivity activity = getActivity();
        // Without an activity no map is loaded; completion has already been reported either way.
        if (activity != null) {
            NetworkMapManager.loadNetworkMapBlocking(activity, null, false);
        }
    }
}
