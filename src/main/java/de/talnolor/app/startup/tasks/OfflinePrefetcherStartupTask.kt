package de.talnolor.app.startup.tasks

import androidx.appcompat.app.AppCompatActivity
import de.talnolor.app.startup.StartupPhase
import de.talnolor.app.startup.StartupTask
import de.talnolor.data.kernel.KernelManager

/*
 * Written from its caller and its name (in no file of the first commit): UpdateManagerTask adds it when a user of
 * the offline search declines the plan data update. It makes sure the offline plan data already on the device is
 * loaded into the kernel ahead of the first search, with the same calls as PlanDataCheckTask.
 */
class OfflinePrefetcherStartupTask private constructor() : StartupTask(StartupPhase.NORMAL) {
    override suspend fun run(activity: AppCompatActivity) {
        if (!KernelManager.isKernelReady()) {
            KernelManager.initKernelForActivity(activity)
        }
    }

    companion object {
        @JvmStatic
        fun create(): StartupTask = OfflinePrefetcherStartupTask()
    }
}
