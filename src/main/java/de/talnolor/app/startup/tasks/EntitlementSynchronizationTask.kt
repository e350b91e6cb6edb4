/*
 * Starts a synchronization of all entitlements and then opens the entitlements database, without
 * making startup wait for either.
 */
package de.talnolor.app.startup.tasks

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import de.talnolor.app.startup.StartupPhase
import de.talnolor.app.startup.StartupTask
import de.talnolor.data.ticketing.EntitlementsDatabase
import de.talnolor.ticketing.web.EntitlementSynchronizer
import kotlinx.coroutines.launch

class EntitlementSynchronizationTask : StartupTask(StartupPhase.NORMAL) {
    override suspend fun run(activity: AppCompatActivity) {
        // Launching in lifecycleScope lets run return at once; the work is cancelled if the
        // activity's lifecycle is destroyed.
        activity.lifecycleScope.launch {
            val synchronizer = EntitlementSynchronizer(activity.applicationContext)
            synchronizer.synchronizeAll()
            // Reading writableDatabase makes the helper open the database; a null database skips
            // this step.
            EntitlementsDatabase.getDatabase(activity)?.openHelper?.writableDatabase
        }
    }
}
