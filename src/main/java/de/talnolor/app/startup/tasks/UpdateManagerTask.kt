/*
 * Asks whether to update, using the required and recommended versions. A yes starts the updater
 * activity in a new task. A no registers an offline prefetch subtask, but only when the configured
 * search method is offline.
 */
package de.talnolor.app.startup.tasks

import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import de.talnolor.app.AppConfig
import de.talnolor.app.MainConfig
import de.talnolor.app.startup.StartupPhase
import de.talnolor.app.startup.StartupTask
import de.talnolor.ui.screen.YesOrNoDialog

class UpdateManagerTask(private val requiredVersion: Int, private val recommendedVersion: Int) :
    StartupTask(StartupPhase.NORMAL) {
    override suspend fun run(activity: AppCompatActivity) {
        val dialog = YesOrNoDialog(activity, requiredVersion, recommendedVersion, 0)
        // showSuspend suspends until the user answers and returns true for yes.
        if (dialog.showSuspend()) {
            val intent = Intent()
            // The updater screen is addressed by class name within this app's own package.
            intent.setClassName(activity.packageName, "de.talnolor.updater.MainActivity")
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            activity.startActivity(intent)
        } else {
            if (AppConfig.getInstance().searchMethod == MainConfig.SearchMethod.OFFLINE)
                // The prefetch task is added only after the user declined the update.
                addSubtask(OfflinePrefetcherStartupTask.create())
        }
    }
}
