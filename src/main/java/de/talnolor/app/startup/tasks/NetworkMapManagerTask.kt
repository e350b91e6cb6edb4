package de.talnolor.app.startup.tasks

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import de.talnolor.app.startup.StartupPhase
import de.talnolor.app.startup.StartupTask
import de.talnolor.maps.manager.NetworkMapManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Loads the network map via [NetworkMapManager] in the background.
 */
class NetworkMapManagerTask : StartupTask(StartupPhase.NORMAL) {
    /**
     * run returns right after launching; the load is cancelled if the activity's lifecycle is
     * destroyed first.
     */
    override suspend fun run(activity: AppCompatActivity) {
        // Launched in the activity's scope, so the startup does not wait for the map
        activity.lifecycleScope.launch(Dispatchers.IO) {
            NetworkMapManager.loadNetworkMap(activity)
        }
    }
}
