/*
 * Decides at startup whether locally stored history must be rebuilt and, when the device is online
 * and either check says so, runs a full history update while showing a dialog the user may cancel.
 * The store named historysync holds two markers: the configured update id and the HCI version,
 * which both checks read. The markers are written after a finished update, and the HCI version
 * also when the HCI check finds nothing to do.
 */
package de.talnolor.app.startup.tasks

import androidx.appcompat.app.AppCompatActivity

import de.talnolor.android.R
import de.talnolor.app.AppConfig
import de.talnolor.app.startup.StartupPhase
import de.talnolor.app.startup.StartupTask
import de.talnolor.storage.KeyValueStore
import de.talnolor.storage.StorageFacade
import de.talnolor.updater.FullHistoryUpdater
import de.talnolor.utils.hciVersion
import de.talnolor.utils.hciVersionCode
import de.talnolor.utils.isDeviceOnline
import de.talnolor.utils.Text
import de.talnolor.utils.concurrency.DialogResult
import de.talnolor.utils.concurrency.alert

import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.selects.select

/**
 * Update task to ensure that user data is present for the HCI 1.37 update
 */
class LocationHistorySyncTask(private val useLiveVersion: Boolean) :
    StartupTask(StartupPhase.LOCATION_HISTORY_SYNC) {

    private val syncStore: KeyValueStore = StorageFacade.openStore("historysync")

    private suspend fun showUpdateDialog(activity: AppCompatActivity) = alert(
        activity,
        title = Text.FromResource(R.string.haf_history_update_title),
        message = Text.FromResource(R.string.haf_history_update_text),
        negativeButton = Text.FromResource(R.string.haf_cancel)
    )

    /**
     * The markers are written only after the updater returns, so an update that is cancelled or
     * fails leaves them unchanged and the check runs again next time.
     */
    private suspend fun updateHistory(activity: AppCompatActivity) {
        FullHistoryUpdater(activity.applicationContext).run()
        syncStore.put(KEY_UPDATE_ID, AppConfig.getInstance().getHistorySyncAppUpdateId().toString())
        storeHciVersion()
    }

    override suspend fun run(activity: AppCompatActivity) {
        if (
            activity.isDeviceOnline() &&
            needsSync()
        ) {
            // The scope returns only after both children end, so the losing side is cancelled.
            coroutineScope {
                val update = async {
                    updateHistory(activity)
                }
                val dialog = async {
                    showUpdateDialog(activity)
                }
                select<Boolean> {
                    update.onAwait {
                        false
                    }
                    dialog.onAwait {
                        it == DialogResult.NEGATIVE || it == DialogResult.CANCELLED
                    }
                }.also { userCancelled ->
                    if (userCancelled)
                        update.cancel()
                    else // < update finished or dialog was confirmed, dismissing the dialog
                        dialog.cancel()
                }
            }
        }
    }

    private fun isHciUpdateNeeded(): Boolean {
        // With no stored version the value 1.35 is used, so 1.35 < 1.37 asks for an update.
        val last = if (useLiveVersion) hciVersionCode else
            syncStore.get(KEY_HCI_VERSION)?.toDouble() ?: 1.35
        return (last < 1.37).also { update ->
            if (!update) // remember the current HCI version as synced
                storeHciVersion()
        }
    }

    private fun isHistoryUpdateNeeded(): Boolean {
        if (!AppConfig.getInstance().hasHistorySyncAppUpdateId())
            return false
        // A missing id counts as 0; stored 3 against a configured 4 means an update is needed.
        val lastVersion =
            (if (syncStore.contains(KEY_UPDATE_ID))
                syncStore.get(KEY_UPDATE_ID)?.toInt()
            else null) ?: 0
        val needed = lastVersion < AppConfig.getInstance().getHistorySyncAppUpdateId()
        return needed
    }

    private fun needsSync(): Boolean {
        // When the history check is true, the HCI check and its store write are skipped.
        return isHistoryUpdateNeeded() || isHciUpdateNeeded()
    }

    private fun storeHciVersion() {
        syncStore.put(KEY_HCI_VERSION, hciVersion)
    }

    companion object {
        private const val KEY_UPDATE_ID = "updateid"
        private const val KEY_HCI_VERSION = "hci_version"
    }

}
