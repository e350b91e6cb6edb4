package de.talnolor.app.startup.tasks

import androidx.appcompat.app.AppCompatActivity
import de.talnolor.app.startup.StartupPhase

/**
 * Finishes the startup path with a shutdown of the current activity (removing it from the back stack).
 */
class ShutdownTask private constructor() : AlertQueueTask(StartupPhase.SHUTDOWN) {
    @Throws(Exception::class)
    override suspend fun finishAlerts(activity: AppCompatActivity) {
        activity.finish()
    }

    /**
     * The private constructor makes this one instance the only one, shared by all callers.
     */
    companion object ShutdownTaskFactory {
        @JvmStatic
        val instance: AlertQueueTask = ShutdownTask()
    }
}
