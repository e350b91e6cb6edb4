/*
 * Records and rebuilds app shortcuts by running task objects against the shortcut DAO of the app
 * database. Each add method builds a task for one ShortcutType and passes lambdas that yield its
 * key and payload. Candidates that are not complete are ignored. The suspend methods run in the
 * caller's coroutine. The non-suspend methods launch a new coroutine on Dispatchers.Default and
 * return before the work ends.
 */
package de.talnolor.shortcuts

import android.content.BroadcastReceiver
import android.content.Context
import de.talnolor.data.AppDatabase
import de.talnolor.data.history.SmartLocation
import de.talnolor.data.history.SmartLocationCandidate
import de.talnolor.data.request.connection.ConnectionRequest
import de.talnolor.data.request.stationtable.StationTableRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class DynamicShortcutManager(private val context: Context) {
    private val db = AppDatabase.getInstance(context).shortcutDao()

    suspend fun addLocationShortcut(item: SmartLocation) {
        // Unlike the other add methods, this uses ShortcutRemoveTask, with the serialized location
        // as its only lambda.
        ShortcutRemoveTask(
            context,
            db,
            ShortcutType.TAKE_ME_THERE,
        ) {
            ShortcutType.serializeLocation(item)
        }.execute()
    }

    suspend fun addCandidateShortcut(item: SmartLocationCandidate) {
        // An incomplete candidate produces no task.
        if (!item.isComplete) return
        val usageReportTask = ShortcutUsageReportTask(
            context,
            db,
            ShortcutType.TAKE_ME_THERE,
        ) { ShortcutType.serializeCandidate(item) }
        usageReportTask.execute()
    }

    suspend fun addConnectionShortcut(requestParams: ConnectionRequest) {
        ShortcutUsageReportTask(
            context,
            db,
            ShortcutType.CONNECTION,
            keyProvider = { ShortcutType.connectionKey(requestParams) },
            payloadRetriever = { requestParams.serialize2() }
        ).execute()
    }

    suspend fun addStationTableShortcut(requestParams: StationTableRequest) {
        ShortcutUsageReportTask(
            context,
            db,
            ShortcutType.STATION_TABLE,
            keyProvider = { ShortcutType.stationTableKey(requestParams) },
            payloadRetriever = { requestParams.serialize2() }
        ).execute()
    }

    fun reportUsageForJVM(item: SmartLocationCandidate) {
        // The new scope is not stored, so this call returns at once and nothing here can wait for
        // or cancel the job.
        CoroutineScope(Dispatchers.Default).launch {
            addCandidateShortcut(item)
        }
    }

    fun reportUsageForJVM(requestParams: StationTableRequest) {
        CoroutineScope(Dispatchers.Default).launch {
            addStationTableShortcut(requestParams)
        }
    }

    /**
     * The optional PendingResult is handed to ShortcutUpdateTask. It defaults to null for callers
     * that have none.
     */
    suspend fun refreshShortcuts(result: BroadcastReceiver.PendingResult? = null) {
        ShortcutUpdateTask(context, db, result).execute()
    }

    /** Rebuilds the shortcuts in the background, for callers outside a coroutine. */
    fun updateAllShortcuts() {
        CoroutineScope(Dispatchers.Default).launch {
            rebuildAllShortcuts()
        }
    }

    suspend fun rebuildAllShortcuts() {
        ShortcutConfigUpdateTask(context, db).execute()
    }
}
