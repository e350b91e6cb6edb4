/*
 * Writes tracking calls as rows in the local tracking database, but only after a startSession made
 * while the debug preference is on. That call creates the IO scope that logEvent uses for each
 * insert, and endSession clears it. While no scope exists, every log call is dropped. Each call
 * becomes a key with a prefix such as SCREEN or EVENT, plus a parameter string.
 */
package de.talnolor.tracking

import android.content.Context
import de.talnolor.app.debug.DebugPrefs
import de.talnolor.data.tracking.TrackingDatabase
import de.talnolor.data.tracking.TrackingEvent
import de.talnolor.tracking.data.TrackingEntry
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class DebugTracker(val context: Context) : UsageTracker {

    private var scope: CoroutineScope? = null

    override fun trackScreen(entry: TrackingEntry) {
        logEntry("SCREEN: ", entry)
    }

    override fun trackEvent(entry: TrackingEntry) {
        logEntry("EVENT: ", entry)
    }

    override fun startSession(entry: TrackingEntry?) {
        if (DebugPrefs.getBoolean("tracking_logging_enable"))
            scope = CoroutineScope(Dispatchers.IO)
        logEntry("SESSION START: ", entry)
    }

    override fun endSession() {
        // The end marker is logged before the scope is cleared, so it is still inserted.
        // Completing the job lets inserts that were already launched finish.
        logEvent("SESSION END")
        (scope?.coroutineContext?.get(Job) as? CompletableJob)?.complete()
        scope = null
    }

    private fun logEntry(prefix: String, entry: TrackingEntry?) {
        logEvent(
            name = prefix + (entry?.name ?: ""),
            value = entry?.params?.joinToString(";") { "${it.name}=${it.value}" } ?: ""
        )
    }

    override fun updateIdentity() {
        logEvent("ID UPDATED")
    }

    private fun logEvent(name: String? = null, value: String? = null) {
        val event = TrackingEvent(
            trackingKey = name ?: "",
            parameter = value ?: ""
        )

        scope?.launch {
            TrackingDatabase.getDatabase(context)
                .trackingDao()
                .insert(event)
        }
    }
}
