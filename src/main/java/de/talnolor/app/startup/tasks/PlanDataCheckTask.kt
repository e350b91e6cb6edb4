/*
 * Checks and prepares plan data at startup when search is offline or hybrid, and can delete
 * existing plan data first. checkPlanData takes the plan-update file system lock, migrates the
 * files, initializes the kernel and runs the cleanup check, and it releases the lock in a finally
 * block. Problems are gathered as alert messages. These messages go to a shutdown task, a restart
 * task or a plain alert queue, and that task is added as a subtask.
 */
package de.talnolor.app.startup.tasks

import android.app.Activity
import androidx.appcompat.app.AppCompatActivity
import de.talnolor.android.R
import de.talnolor.app.AppConfig
import de.talnolor.app.MainConfig
import de.talnolor.app.startup.StartupPhase
import de.talnolor.app.startup.StartupTask
import de.talnolor.data.kernel.KernelManager
import de.talnolor.updater.PlanDataImporter

class PlanDataCheckTask(private val resetKernel: Boolean) : StartupTask(StartupPhase.NORMAL) {
    override suspend fun run(activity: AppCompatActivity) {
        if (AppConfig.getInstance2().isOfflineOrHybridSearch()) {
            if (resetKernel) {
                KernelManager.deletePlanData(activity)
            }
            checkPlanData(activity)
        }
    }

    private fun checkPlanData(activity: Activity) {
        val errorMessages = ArrayList<AlertQueueTask.AlertMessage>()

        // If the lock cannot be taken, nothing else runs: only this one error is shown, with no
        // migration, kernel or cleanup work.
        if (!PlanDataImporter.lockFileSystemForDataUpdate()) {
            errorMessages.add(AlertQueueTask.AlertMessage(activity.resources.getString(R.string.haf_error_caption), "File system is locked for plan data update."))
            showErrorList(errorMessages)
            return
        }

        var showDeleteAppWarning = false
        var restart = false
        // false if the plan data files are broken and the kernel must not be initialized
        var checkKernel = true
        val cleanupResult = try {
            // Result 1 means the files are broken, so kernel initialization is skipped. Result 2
            // only marks that the app must restart once all checks have finished.
            when (KernelManager.migratePlanData(activity)) { // check file integrity and perform file migration
                1 -> {
                    errorMessages.add(AlertQueueTask.AlertMessage(activity.resources.getString(R.string.haf_error_caption), "File error (1)"))
                    checkKernel = false
                }
                2 -> restart = true
            }

            if (checkKernel && !KernelManager.initKernelForActivity(activity)) {
                errorMessages.add(AlertQueueTask.AlertMessage(activity.resources.getString(R.string.haf_hint), activity.resources.getString(R.string.haf_core_plan_missing)))
                // When the kernel fails, search is OFFLINE and there are no plan directories, the
                // messages take the shutdown path below instead of a plain alert.
                if (MainConfig.getInstance().getSearchMethod() === MainConfig.SearchMethod.OFFLINE && !KernelManager.hasPlanDirs(activity)) {
                    showDeleteAppWarning = true
                }
            }

            KernelManager.checkPlanCleanup(activity)
        } finally {
            PlanDataImporter.unlockFileSystem()
        }

        // cleanupResult holds the value of checkPlanCleanup, because that call is the last
        // expression of the try block. Result 3 queues an UpdateManagerTask with the hint and
        // ask-manager strings.
        when (cleanupResult) {
            1 -> errorMessages.add(AlertQueueTask.AlertMessage(activity.resources.getString(R.string.haf_error_caption), "File error (2)"))
            2 -> restart = true
            3 -> {
                run {
                    val haf_hint = R.string.haf_hint
                    val haf_deprecated_update_askmanager = R.string.haf_deprecated_update_askmanager
                    addSubtask(UpdateManagerTask(haf_hint, haf_deprecated_update_askmanager))
                }
            }
        }

        // Shutdown wins over restart, and restart wins over a plain alert. Each path carries every
        // collected message, so migration result 2 together with cleanup result 1 restarts the app
        // and shows "File error (2)".
        if (showDeleteAppWarning) {
            for (msg in errorMessages) {
                ShutdownTask.instance.enqueueAlert(msg)
            }
            addSubtask(ShutdownTask.instance)
        } else if (restart) {
            for (msg in errorMessages) {
                RestartAppTask.RestartTask.enqueueAlert(msg)
            }
            addSubtask(RestartAppTask.RestartTask)
        } else if (!errorMessages.isEmpty()) {
            showErrorList(errorMessages)
        }
    }

    private fun showErrorList(alerts: List<AlertQueueTask.AlertMessage>) {
        val alertQueueTask = AlertQueueTask(StartupPhase.NORMAL)
        for (alert in alerts) {
            alertQueueTask.enqueueAlert(alert)
        }
        addSubtask(alertQueueTask)
    }
}
